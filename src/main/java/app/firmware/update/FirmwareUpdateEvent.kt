/*
 * Lists the events the firmware update flow handles. There are four data-less commands, Did*
 * events that each wrap a Result from a BLE read, write or observation or from the download, and a
 * timeout carrying a FirmwareWriteCommand. The import aliases rename BLE error types, so
 * FirmwareEvent, ThrowableFailure, ActionError and EffectError are all error types here, not
 * events.
 */
package app.firmware.update

import app.store.result.Result as Either
import app.ble.gatt.ReadCharacteristicError as ActionError
import app.ble.gatt.WriteCharacteristicError as EffectError
import app.ble.gatt.ObserveCharacteristicError as FirmwareEvent
import app.ble.gatt.ObserveDeviceConnectionStateError as ThrowableFailure
import app.ble.connection.BleDeviceWithState
import app.core.util.ByteArrayData
import app.network.ApiException

sealed class FirmwareUpdateEvent {
    object Start : FirmwareUpdateEvent()

    object Abort : FirmwareUpdateEvent()
    object Reset : FirmwareUpdateEvent()
    object Cancel : FirmwareUpdateEvent()

    data class DidUpdateBleDeviceConnectionState(val result: Either<ThrowableFailure, BleDeviceWithState>) :
        FirmwareUpdateEvent()

    data class DidUpdateFlowControlState(val result: Either<FirmwareEvent, FlowControlState>) :
        FirmwareUpdateEvent()

    data class DidUpdateRemainingSize(val result: Either<FirmwareEvent, Int>) :
        FirmwareUpdateEvent()

    /**
     * This one comes from a one-off read, so its failure is a read error, while
     * DidUpdateFlowControlState carries an observation error.
     */
    data class DidReadFlowControlState(val result: Either<ActionError, FlowControlState>) :
        FirmwareUpdateEvent()

    data class DidDownloadFirmware(val result: Either<ApiException, ByteArrayData>) :
        FirmwareUpdateEvent()

    data class DidReadSoftwareRevision(val result: Either<ActionError, String>) :
        FirmwareUpdateEvent()

    data class DidWriteBinarySize(val result: Either<EffectError, Int>) : FirmwareUpdateEvent()

    /**
     * Both WriteBinaryChunkMapper and WriteBinaryChunkFallbackMapper build this event.
     */
    data class DidWriteBinaryChunk(val result: Either<EffectError, ByteArray>) : FirmwareUpdateEvent()

    data class DidWriteChecksum(val result: Either<EffectError, Int>) : FirmwareUpdateEvent()

    data class DidTimeout(val timeout: FirmwareWriteCommand) : FirmwareUpdateEvent()


}

/*
 * Wraps a connection-state Result in a DidUpdateBleDeviceConnectionState event; type arguments are
 * erased, so the cast does not check the payload types.
 */
package app.firmware.update

import app.ble.connection.BleDeviceWithState
import app.ble.gatt.ObserveDeviceConnectionStateError as ThrowableFailure
import app.store.result.Result as Either

object EitherToFirstStateMapper : (Either<*, *>) -> FirmwareUpdateEvent.DidUpdateBleDeviceConnectionState {
    override fun invoke(result: Either<*, *>) = FirmwareUpdateEvent.DidUpdateBleDeviceConnectionState(result as Either<ThrowableFailure, BleDeviceWithState>)
}

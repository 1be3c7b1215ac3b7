/*
 * Wraps a chunk write Result in DidWriteBinaryChunk just as WriteBinaryChunkMapper does, so the
 * two mappers produce equal events.
 */
package app.firmware.update

import app.store.result.Result as Either
import app.ble.gatt.WriteCharacteristicError as EffectError

internal object WriteBinaryChunkFallbackMapper :
    (Either<EffectError, ByteArray>) -> FirmwareUpdateEvent {
    override fun invoke(result: Either<EffectError, ByteArray>) =
        FirmwareUpdateEvent.DidWriteBinaryChunk(result)
}

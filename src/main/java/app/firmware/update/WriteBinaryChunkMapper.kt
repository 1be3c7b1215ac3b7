/*
 * Turns a chunk write Result, either a ByteArray or a write error, into a DidWriteBinaryChunk
 * event without changing it.
 */
package app.firmware.update

import app.store.result.Result as Either
import app.ble.gatt.WriteCharacteristicError as EffectError

internal object WriteBinaryChunkMapper :
    (Either<EffectError, ByteArray>) -> FirmwareUpdateEvent {
    override fun invoke(result: Either<EffectError, ByteArray>) =
        FirmwareUpdateEvent.DidWriteBinaryChunk(result)
}

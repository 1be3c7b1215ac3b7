package app.firmware.update

import app.arch.utils.Either
import app.ble.gatt.EffectError

/**
 * Wraps a chunk write result as DidWriteBinaryChunk, keeping both outcomes intact.
 */
internal object WriteBinaryChunkMapper :
    (Either<EffectError, ByteArray>) -> FirmwareUpdateEvent {
    override fun invoke(result: Either<EffectError, ByteArray>) =
        FirmwareUpdateEvent.DidWriteBinaryChunk(result)
}

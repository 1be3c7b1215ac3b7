package app.firmware.update

import app.arch.utils.Either
import app.ble.gatt.EffectError

/**
 * Produces the same event as WriteBinaryChunkMapper, so handlers cannot tell the two apart.
 */
internal object WriteBinaryChunkFallbackMapper :
    (Either<EffectError, ByteArray>) -> FirmwareUpdateEvent {
    override fun invoke(result: Either<EffectError, ByteArray>) =
        FirmwareUpdateEvent.DidWriteBinaryChunk(result)
}

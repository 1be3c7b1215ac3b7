package app.firmware.update

import app.arch.utils.Either
import app.ble.gatt.EffectError

/**
 * Wraps the size write result. On success, the written Int travels with the event.
 */
internal object WriteBinarySizeMapper : (Either<EffectError, Int>) -> FirmwareUpdateEvent {
    override fun invoke(result: Either<EffectError, Int>) =
        FirmwareUpdateEvent.DidWriteBinarySize(result)
}

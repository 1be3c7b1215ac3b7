package app.firmware.update

import app.arch.utils.Either

/**
 * Wraps any Either unchanged, so the event carries both left and right results.
 */
object EitherToThirdStateMapper : (Either<*, *>) -> FirmwareUpdateEvent.ThirdStateWrapper {
    override fun invoke(result: Either<*, *>) = FirmwareUpdateEvent.ThirdStateWrapper(result)
}

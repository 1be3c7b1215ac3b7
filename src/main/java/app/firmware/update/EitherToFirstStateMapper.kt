package app.firmware.update

import app.arch.utils.Either

/**
 * Wraps any Either unchanged, so the event carries both left and right results.
 */
object EitherToFirstStateMapper : (Either<*, *>) -> FirmwareUpdateEvent.FirstStateWrapper {
    override fun invoke(result: Either<*, *>) = FirmwareUpdateEvent.FirstStateWrapper(result)
}

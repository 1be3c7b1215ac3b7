package app.firmware.update

import app.arch.utils.Either

/**
 * Wraps any Either unchanged, so the event carries both left and right results.
 */
object EitherToResultStateMapper : (Either<*, *>) -> FirmwareUpdateEvent.ResultStateWrapper {
    override fun invoke(result: Either<*, *>) = FirmwareUpdateEvent.ResultStateWrapper(result)
}

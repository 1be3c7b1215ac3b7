package app.firmware.update

import app.bluetooth.connection.ThrowableFailure

/**
 * Two error types are wrapped. Any other throwable must already be a ThrowableFailure, or the cast
 * throws ClassCastException.
 */
object ErrorToFailureMapper : (Throwable) -> ThrowableFailure {
    override fun invoke(error: Throwable): ThrowableFailure {
        return when {
            error is p.g.a.r0.f -> ThrowableFailure(error)
            error is p.g.a.r0.l -> ThrowableFailure(error)
            else -> error as ThrowableFailure
        }
    }
}

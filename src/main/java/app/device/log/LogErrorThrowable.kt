/*
 * Throwable carrying only a message, used when an error is reported without a throwable; source is
 * kept as a data field, but the cause passed on is always null.
 */
package app.device.log

internal data class LogErrorThrowable(
    public override val message: String,
    val source: Throwable? = null,
) : Throwable(message = message, cause = null)

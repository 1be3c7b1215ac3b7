/*
 * Deferred error logger that writes to Timber at error level when invoked. With a throwable, it
 * appends a device report built from the logging parameters and logs that text together with the
 * throwable. Without one, only the bare message is logged and the parameters are ignored.
 */
package app.device.log

import timber.log.Timber

internal class LogErrorLambda(
    private val error: Throwable?,
    private val message: String,
    private val loggingParams: LoggingParams?,
) : () -> Unit {

    override fun invoke() {
        if (error != null) {
            val msg = buildString {
                append(message)

                if (loggingParams != null) {
                    append("\n- Error device: ")
                    // Prints "unknown" when there are no error-device parameters; otherwise each
                    // missing revision prints "unknown" on its own "--" line.
                    append(with(loggingParams.errorDeviceParams) {
                        if (this != null) {
                            buildString {
                                append("\n-- Software revision: ")
                                // this@with is the ErrorDeviceParams, smart-cast to non-null
                                // inside the check above.
                                append(this@with.softwareRevision ?: "unknown")

                                append(", ")
                                append("\n-- Firmware update software revision: ")
                                append(this@with.updateSoftwareRevision ?: "unknown")
                            }
                        } else "unknown"
                    })

                    append("\n- Saved devices: ")
                    // The count is appended as decimal text, so 2 gives "- Saved devices: 2".
                    append(loggingParams.numberOfDevices)

                    append("\n- Saved devices' software revision versions: ")
                    append(loggingParams.deviceSoftwareRevisions)
                }
            }
            Timber.e(error, msg)
        } else {
            Timber.e(message)
        }
    }
}

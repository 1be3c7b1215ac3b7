package app.device.log

import app.arch.containsCause
import com.microsoft.appcenter.crashes.Crashes
import java.util.UUID

internal class AppCenterErrorReporter(
    private val isNonFatalLoggingEnabled: Boolean,
    private val throwable: Throwable?,
    private val message: String,
    private val loggingParams: LoggingParams?,
) : () -> Unit {

    override fun invoke() {
        // The exclusion filter runs only when non-fatal logging is disabled; when it is enabled,
        // every error is reported.
        if (!isNonFatalLoggingEnabled && throwable != null) {
            // Some error types and codes are excluded from AppCenter tracking
            val shouldNotLogViaAppCenter =
                (throwable is p.g.a.r0.f &&
                        (throwable.b_3 == 0 || throwable.b_3 == 19 ||
                                throwable.containsCause(p.g.a.r0.a::class.java))) ||
                        (throwable is p.g.a.r0.n_2 &&
                                (throwable.b == 1 || throwable.b == 3 || throwable.b == 4))
            if (shouldNotLogViaAppCenter) {
                y.a.a.d.h(
                    "Throwable is excluded from being logged via AppCenter. " +
                            "Will not proceed with tracking for \"${throwable.message}\"",
                )
                return
            }
        }

        // Missing params or fields become "unknown", so every key always has a string value.
        val props = mapOf(
            "Message" to message,

            "ErrorDeviceSWRevision" to (loggingParams?.errorDeviceParams?.softwareRevision
                ?: "unknown"),

            "ErrorDeviceUpdateSWRevision" to (loggingParams?.errorDeviceParams?.updateSoftwareRevision
                ?: "unknown"),

            "SavedDevices" to (loggingParams?.numberOfDevices?.toString() ?: "unknown"),

            "SavedDevicesSWRevisions" to (loggingParams?.deviceSoftwareRevisions ?: "unknown"),
        )

        // A null throwable is reported as a LogErrorThrowable carrying the message, but without
        // properties.
        val err: Throwable = throwable ?: LogErrorThrowable(message)
        val properties = if (throwable != null) props else null

        val crashes = Crashes.getInstance()
        // Both blocks lock the same Crashes instance; JVM monitors are reentrant, so the nested
        // lock does not deadlock.
        synchronized(crashes) {
            val handledError = p.f.a.q.i(crashes, err)
            synchronized(crashes) {
                p.f.a.u.j.b.a().b()
                val errorId = UUID.randomUUID()
                val validatedProperties: Map<String, String> = p.d.a.a.a.I(properties, "HandledError")
                crashes.l(p.f.a.q.j(crashes, errorId, null, handledError, validatedProperties, null))
            }
        }
    }
}

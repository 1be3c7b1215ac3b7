/*
 * Sends an error to App Center Crashes as a deferred call. When invoked, it first drops some
 * Bluetooth disconnect and scan failures, then builds a property map from the logging parameters.
 * It tracks either the given throwable or a LogErrorThrowable built from the message. Nothing
 * happens at construction; all work runs on invoke.
 */
package app.device.log

import android.bluetooth.BluetoothGatt
import app.bluetooth.util.containsCause
import com.microsoft.appcenter.crashes.Crashes
import com.polidea.rxandroidble2.exceptions.BleAdapterDisabledException
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException
import com.polidea.rxandroidble2.exceptions.BleScanException
import timber.log.Timber

internal class AppCenterErrorReporter(
    private val isNonFatalLoggingEnabled: Boolean,
    private val throwable: Throwable?,
    private val message: String,
    private val loggingParams: LoggingParams?,
) : () -> Unit {

    override fun invoke() {
        // The exclusion filter runs only when non-fatal logging is disabled and a throwable
        // exists; in every other case the call reaches trackError.
        if (!isNonFatalLoggingEnabled && throwable != null) {
            // Some error types and codes are excluded from AppCenter tracking
            val shouldNotLogViaAppCenter =
                (throwable is BleDisconnectedException &&
                        (throwable.state == BluetoothGatt.GATT_SUCCESS || throwable.state == 19 ||
                                throwable.containsCause(BleAdapterDisabledException::class.java))) ||
                        (throwable is BleScanException &&
                                (throwable.reason == BleScanException.BLUETOOTH_DISABLED || throwable.reason == BleScanException.LOCATION_PERMISSION_MISSING ||
                                        throwable.reason == BleScanException.LOCATION_SERVICES_DISABLED))
            if (shouldNotLogViaAppCenter) {
                Timber.i(
                    "Throwable is excluded from being logged via AppCenter. " +
                            "Will not proceed with tracking for \"${throwable.message}\"",
                )
                return
            }
        }

        // Each missing value falls back to "unknown"; numberOfDevices is an Int turned into text,
        // so 3 becomes "3".
        val props = mapOf(
            "Message" to message,

            "ErrorDeviceSWRevision" to (loggingParams?.errorDeviceParams?.softwareRevision
                ?: "unknown"),

            "ErrorDeviceUpdateSWRevision" to (loggingParams?.errorDeviceParams?.updateSoftwareRevision
                ?: "unknown"),

            "SavedDevices" to (loggingParams?.numberOfDevices?.toString() ?: "unknown"),

            "SavedDevicesSWRevisions" to (loggingParams?.deviceSoftwareRevisions ?: "unknown"),
        )

        val err: Throwable = throwable ?: LogErrorThrowable(message)
        // Properties are attached only for a real throwable; a message-only call sends the
        // LogErrorThrowable with no properties, and the map above goes unused.
        val properties = if (throwable != null) props else null

        // The third argument, the attachments, is null.
        Crashes.trackError(err, properties, null)
    }
}

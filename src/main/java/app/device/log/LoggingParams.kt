/*
 * Context attached to error reports: the failing device's revisions, how many devices are saved,
 * and their software revisions as one preformatted string.
 */
package app.device.log

internal data class LoggingParams(
    val errorDeviceParams: ErrorDeviceParams?,
    val numberOfDevices: Int,
    val deviceSoftwareRevisions: String,
)

/*
 * Revisions of the device an error concerns; either may be null, and the error loggers print
 * "unknown" in its place.
 */
package app.device.log

internal data class ErrorDeviceParams(
    val softwareRevision: String?,
    val updateSoftwareRevision: String?,
)

/*
 * versionName is empty and downloadLink null when the server answers 204.
 */
package app.firmware.home

data class FirmwareVersionInfo(val versionName: String, val downloadLink: String?)

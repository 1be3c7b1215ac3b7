/*
 * Holds the device details that the firmware update check sends to the server.
 */
package app.state.firmware

data class DeviceStatus(
    val installedVersion: String,
    val serialNumber: String,
    val hardwareRevision: String
)

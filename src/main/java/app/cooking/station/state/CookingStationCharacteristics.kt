/*
 * Holds four device info values; any null value keeps a connected station in CONNECTING.
 */
package app.cooking.station.state

data class CookingStationCharacteristics(
    val softwareRevision: String? = null,
    val firmwareRevision: String? = null,
    val serialNumber: String? = null,
    val hardwareRevision: String? = null,
)

/*
 * Holds one scan sighting: address, boot-relative timestamp, signal strength and ident.
 */
package app.bluetooth.scan

data class NearbyDevice(
    val deviceAddress: String?,
    val scanTimestampSinceBoot: Long,
    val rssi: Int,
    val identNumber: String
)

/*
 * Bundles an address-keyed device map with the timer tick it carries.
 */
package app.bluetooth.scan

internal data class NearbyDevicesWithTick(
    // Device address -> NearbyDevice
    val nearbyDevices: Map<String, NearbyDevice>,
    val timerTick: Long
)

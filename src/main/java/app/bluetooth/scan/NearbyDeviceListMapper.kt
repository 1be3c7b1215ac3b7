/*
 * Flattens the merged address-keyed device map into a plain list, dropping the timer tick.
 */
package app.bluetooth.scan

import io.reactivex.functions.Function

internal object NearbyDeviceListMapper : Function<NearbyDevicesWithTick, List<NearbyDevice>> {
    override fun apply(updatedNearbyDevicesWithTick: NearbyDevicesWithTick): List<NearbyDevice> {
        // Keys are discarded; list order follows the map's iteration order.
        return updatedNearbyDevicesWithTick
            .nearbyDevices
            .values
            .toList()
    }
}

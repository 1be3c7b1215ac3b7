package app.bluetooth.scan

import r.a.y.f

internal object NearbyDeviceListMapper : f<NearbyDevicesWithTick, List<NearbyDevice>> {
    /**
     * Address keys are dropped; list order follows the map's iteration order.
     */
    override fun b(updatedNearbyDevicesWithTick: NearbyDevicesWithTick): List<NearbyDevice> {
        return updatedNearbyDevicesWithTick
            .nearbyDevices
            .values
            .toList()
    }
}

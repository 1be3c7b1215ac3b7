package app.bluetooth.scan

import io.reactivex.functions.BiFunction

/**
 * Convert a newly seen [NearbyDevice] and the current timer tick into [NearbyDevicesWithTick].
 */
internal object UpdateWithTick : BiFunction<NearbyDevice, Long, NearbyDevicesWithTick> {
    /**
     * A device without an address yields an empty map, so only the tick moves forward.
     */
    override fun apply(deviceUpdate: NearbyDevice, timerTick: Long): NearbyDevicesWithTick {
        val nearbyDevices = deviceUpdate.deviceAddress
            ?.let { mapOf(it to deviceUpdate) }
            ?: emptyMap()
        return NearbyDevicesWithTick(nearbyDevices = nearbyDevices, timerTick = timerTick)
    }
}

/*
 * Folds device sightings into a running address-keyed map, pruning stale entries only when the
 * timer tick changes. A newer sighting replaces an older one for the same address.
 */
package app.bluetooth.scan

import android.os.SystemClock
import app.bluetooth.scan.ScanConstants.SCAN_TIMEOUT_NANOS
import io.reactivex.functions.BiFunction

/**
 * Merge a new [NearbyDevicesWithTick] with an old one, thereby removing outdated entries from the
 * old one.
 */
internal object UpdateMerger : BiFunction<NearbyDevicesWithTick, NearbyDevicesWithTick, NearbyDevicesWithTick> {
    override fun apply(
        previousUpdate: NearbyDevicesWithTick,
        update: NearbyDevicesWithTick
    ): NearbyDevicesWithTick {
        var mergedNearby = previousUpdate.nearbyDevices

        val newNearby = update.nearbyDevices
        if (newNearby.isNotEmpty()) {
            // Copies first, so the previous update's map is never mutated; putAll lets the newer
            // sighting win per address.
            val mutableNearby = mergedNearby.toMutableMap()
            mutableNearby.putAll(newNearby)
            mergedNearby = mutableNearby
        }

        val mergedTimerTick: Long
        val oldTimerTick = previousUpdate.timerTick
        val newTimerTick = update.timerTick
        // Pruning runs once per tick change, such as tick 4 to 5; updates within the same tick
        // skip it.
        if (oldTimerTick != newTimerTick) {
            mergedTimerTick = newTimerTick
            // Keeps devices seen within SCAN_TIMEOUT_NANOS of now, including ones added just
            // above.
            mergedNearby = mergedNearby
                .filterValues { nearbyDevice ->
                    SystemClock.elapsedRealtimeNanos() - nearbyDevice.scanTimestampSinceBoot <= SCAN_TIMEOUT_NANOS
                }
        } else {
            mergedTimerTick = oldTimerTick
        }

        return NearbyDevicesWithTick(
            nearbyDevices = mergedNearby,
            timerTick = mergedTimerTick
        )
    }
}

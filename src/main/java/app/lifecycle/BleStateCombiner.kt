/*
 * Merges "a Bluetooth screen is open" with the readiness state into one flag.
 */
package app.lifecycle

import app.ble.connection.ReadinessState
import app.bluetooth.util.isNotReady
import io.reactivex.functions.BiFunction

/**
 * True when a screen that needs Bluetooth is open while Bluetooth is not ready.
 */
object BleStateCombiner : BiFunction<Boolean, ReadinessState, Boolean> {
    /**
     * Both parts must hold, so with no open screen the result is false whatever the Bluetooth
     * state.
     */
    override fun apply(isSubstatePresent: Boolean, bleState: ReadinessState): Boolean =
        isSubstatePresent && bleState.isNotReady()
}

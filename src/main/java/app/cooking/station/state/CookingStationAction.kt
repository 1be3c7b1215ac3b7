/*
 * Defines every action the cooking station reducer handles: lifecycle and polling signals, scan
 * and characteristic events, taps, and two wrappers that carry actions of the More and Help sub
 * features. The companion prisms convert between these wrappers and the inner actions so the
 * combined reducer can route them to the sub reducers.
 */
package app.cooking.station.state

import android.os.Bundle
import app.bluetooth.util.Prism
import app.webview.state.MoreAction
import firmware.update.reducer.FirmwareAction

sealed class CookingStationAction {
    companion object {
        /**
         * Wraps a MoreAction in More and extracts it back; any other action gives null.
         */
        val morePrism = Prism<CookingStationAction, MoreAction>(
            { CookingStationAction.More(it) },
            { if (it is CookingStationAction.More) it.action else null })

        /**
         * Same pattern for Help: only a Help action yields its FirmwareAction, and any other
         * action gives null.
         */
        val helpPrism = Prism<CookingStationAction, FirmwareAction>(
            { CookingStationAction.Help(it) },
            { if (it is CookingStationAction.Help) it.action else null })
    }

    /**
     * A non-null bundle makes the reducer skip starting polling.
     */
    data class OnCreate(val savedInstanceState: Bundle?) : CookingStationAction()
    object ObserveAppState : CookingStationAction()
    data class DidUpdateAppState(val isAppForegrounded: Boolean): CookingStationAction()
    object Tick : CookingStationAction()
    object DidDisconnect : CookingStationAction()
    data class DidInitiateScan(val animateIn: Boolean): CookingStationAction()
    object DidStartScan : CookingStationAction()
    object DidStopScan : CookingStationAction()
    object DidStartCharacteristics : CookingStationAction()

    data class DidTapDetails(val deviceAddress: String): CookingStationAction()
    data class DidTapUpdate(val deviceAddress: String): CookingStationAction()

    data class More(val action: MoreAction) : CookingStationAction()
    data class Help(val action: FirmwareAction) : CookingStationAction()
}

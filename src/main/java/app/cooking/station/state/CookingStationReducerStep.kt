/*
 * Implements the main cooking station reducer step, mapping each action to a new OverviewState and
 * a list of effects. Polling starts on a fresh create or when the app comes to the foreground.
 * Tick clears the searching flag, and DidDisconnect cancels the effects tagged Start and Stop.
 * Scan and characteristic events create the Help and More sub states, which their own Idle and
 * Clear actions remove again, and DidStartScan resets the error.
 */
package app.cooking.station.state

import app.error.BluetoothError
import app.bluetooth.util.ObservableWrapper
import app.bluetooth.util.toEffect as toWrapper
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.webview.state.MoreAction
import app.webview.state.MoreState
import firmware.update.reducer.FirmwareAction
import firmware.update.reducer.HelpState

object CookingStationReducerStep : Function2<OverviewState, CookingStationAction, Pair<OverviewState, List<ObservableWrapper<out CookingStationAction>>>> {
    override fun invoke(state: OverviewState, action: CookingStationAction):
        Pair<OverviewState, List<ObservableWrapper<out CookingStationAction>>> {

        val stopPolling = Trigger.Stop

        return when (action) {

            is CookingStationAction.OnCreate -> {
                // A non-null bundle means the instance is being recreated, so polling is not
                // restarted.
                if (action.savedInstanceState != null) {
                    return Pair(state.copy(), listOf())
                }
                CookingStationReducer.startPolling(state)
            }

            is CookingStationAction.ObserveAppState -> {
                // Maps each foreground flag to DidUpdateAppState and tags the stream with
                // Trigger.Stop so that DidDisconnect can cancel it.
                Pair(state.copy(), listOf(
                    (ComponentHolder.getInstance() as AppComponentImpl).lifecycleObserver.get().foregroundSubject.map(
                        CookingStationAction::DidUpdateAppState
                    ).toWrapper().cancellable(stopPolling)))
            }

            is CookingStationAction.DidUpdateAppState -> {
                if (action.isAppForegrounded) {
                    CookingStationReducer.startPolling(state)
                } else {
                    // Going to the background emits no effects here, not even a cancel effect.
                    Pair(state.copy(), listOf())
                }
            }

            is CookingStationAction.Tick -> {
                // Each Tick only hides the searching indicator and emits no further effects.
                return Pair(state.copy(displaySearchingState = false), listOf())
            }

            is CookingStationAction.DidInitiateScan -> {
                // These three actions leave the state unchanged and emit nothing.
                Pair(state.copy(), listOf())
            }
            is CookingStationAction.DidTapUpdate -> {
                Pair(state.copy(), listOf())
            }

            is CookingStationAction.DidTapDetails -> {
                Pair(state.copy(), listOf())
            }

            is CookingStationAction.DidStopScan -> {
                // Presents help; a Help IdleAction sets it back to null.
                Pair(state.copy(helpState = HelpState.initial), listOf())
            }

            is CookingStationAction.DidStartCharacteristics -> {
                // A fresh MoreState lets the More sub reducer run until MoreAction.ClearAction
                // sets it back to null.
                Pair(state.copy(moreState = MoreState()), listOf())
            }

            is CookingStationAction.DidStartScan -> {
                return Pair(state.copy(
                    error = BluetoothError.NONE,
                ), listOf())
            }

            is CookingStationAction.DidDisconnect -> {
                // Cancels both the polling effect tagged Start and the foreground observer tagged
                // Stop.
                Pair(state.copy(
                    displaySearchingState = false,
                ), listOf(
                    ObservableWrapper.cancel(Trigger.Start),
                    ObservableWrapper.cancel(stopPolling)
                ))
            }

            is CookingStationAction.More ->
                when (action.action) {
                    is MoreAction.ClearAction ->
                        Pair(state.copy(moreState = null), listOf())
                    else ->
                        Pair(state.copy(), listOf())
                }

            is CookingStationAction.Help ->
                when (action.action) {
                    is FirmwareAction.IdleAction ->
                        Pair(state.copy(helpState = null), listOf())
                }
        }
    }
}

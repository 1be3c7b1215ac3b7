/*
 * Builds the combined cooking station reducer from the More and Help sub reducers plus the main
 * step. It also supplies startPolling, which the step calls. startPolling turns on the searching
 * state and returns one effect built by poll around a single Tick, using filter Trigger.Start,
 * interval 8 and the computation scheduler.
 */
package app.cooking.station.state

import app.bluetooth.util.ObservableWrapper
import app.bluetooth.util.combineReducers
import app.bluetooth.util.scopeReducer as subReducer
import app.webview.state.WebViewReducers
import firmware.update.reducer.FirmwareReducers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object CookingStationReducer {

    // sub reducers only run while their sub state is present
    @JvmField
    val reducer =
        combineReducers(
            subReducer(
                { state, action -> state?.let { WebViewReducers.reducer(it, action) } ?: Pair(null, listOf()) },
                MoreStateProperty.PROPERTY, CookingStationAction.morePrism),
            subReducer(
                { state, action -> state?.let { FirmwareReducers.reducer(it, action) } ?: Pair(null, listOf()) },
                HelpStateProperty.PROPERTY, CookingStationAction.helpPrism),
            CookingStationReducerStep,
        )

    fun startPolling(
        state: OverviewState
    ):
        Pair<OverviewState, List<ObservableWrapper<out CookingStationAction>>> {

        // There are no effects when there are no stations or when the error is recoverable; the
        // state is only copied.
        if (state.cookingStations.isEmpty() || state.errorIsRecoverable) {
            return Pair(state.copy(), listOf())
        }

        return Pair(state.copy(
            displaySearchingState = true
        ), listOf(
            poll(
                action = ObservableWrapper(Observable.just(CookingStationAction.Tick)),
                pollFilterTypeEqual = Trigger.Start,
                interval = 8L,
                scheduler = Schedulers.computation()
            )
        ))
    }

}

/*
 * Turns a cancellation signal into an action that clears the screens above the overview.
 */
package app.lifecycle

import app.state.AppAction
import com.garrorio.thermomixfriend.AppLifecycleObserver
import io.reactivex.functions.Consumer

/**
 * Closes the screens above the overview that the current Bluetooth state cancelled.
 */
class OverviewNavigator(private val observer: AppLifecycleObserver) : Consumer<Boolean> {
    override fun accept(isCancelledByError: Boolean) {
        // The incoming flag is never read; the action carries bleState as the store holds it at
        // this moment, so clearing follows the latest state.
        observer.store.send(AppAction.ClearSubstatesCancelledByError(observer.store.currentState.bleState))
    }
}

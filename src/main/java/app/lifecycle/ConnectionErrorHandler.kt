/*
 * Turns the gateway's connection errors into app store actions.
 */
package app.lifecycle

import app.ble.gatt.LogConnectionError
import app.state.AppAction
import com.garrorio.thermomixfriend.AppLifecycleObserver
import io.reactivex.functions.Consumer

/**
 * Hands each connection error of the gateway to the app store, which logs it.
 */
class ConnectionErrorHandler(private val observer: AppLifecycleObserver) : Consumer<LogConnectionError> {
    override fun accept(error: LogConnectionError) {
        // Each error becomes exactly one DidReceiveLogConnectionError action on the observer's
        // store, with no filtering or batching.
        observer.store.send(AppAction.DidReceiveLogConnectionError(error))
    }
}

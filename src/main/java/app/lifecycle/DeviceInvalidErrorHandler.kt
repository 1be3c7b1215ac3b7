/*
 * Turns the gateway's device-invalid errors into app store actions.
 */
package app.lifecycle

import app.ble.gatt.DeviceInvalidError
import app.state.AppAction
import com.garrorio.thermomixfriend.AppLifecycleObserver
import io.reactivex.functions.Consumer

/**
 * Hands each device-invalid error of the gateway to the app store.
 */
class DeviceInvalidErrorHandler(private val observer: AppLifecycleObserver) : Consumer<DeviceInvalidError> {
    override fun accept(error: DeviceInvalidError) {
        // Note the action is DidReceiveConnectionError, not a device-specific action; one action
        // is sent per error.
        observer.store.send(AppAction.DidReceiveConnectionError(error))
    }
}

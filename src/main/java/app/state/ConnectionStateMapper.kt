/*
 * Used as an RxJava Function, so a stream of device connection states maps into app actions, one
 * per emitted item.
 */
package app.state

import app.ble.connection.BleDeviceWithState
import io.reactivex.functions.Function

/**
 * Through apply, every BleDeviceWithState becomes a DidUpdateBleDeviceConnectionState action.
 */
object ConnectionStateMapper : Function<BleDeviceWithState, AppAction> {
    override fun apply(deviceConnectionState: BleDeviceWithState): AppAction {
        return AppAction.DidUpdateBleDeviceConnectionState(deviceConnectionState)
    }
}

package app.state

import app.ble.connection.BleDeviceWithState
import r.a.y.f

/**
 * Through b, every BleDeviceWithState becomes a DidUpdateBleDeviceConnectionState action.
 */
object ConnectionStateMapper : f<BleDeviceWithState, AppAction> {
    override fun b(deviceConnectionState: BleDeviceWithState): AppAction {
        return AppAction.DidUpdateBleDeviceConnectionState(deviceConnectionState)
    }
}

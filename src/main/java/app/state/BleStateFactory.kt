package app.state

import app.ble.connection.BleState

/**
 * Wraps every BleState update into a DidUpdateBleState action for dispatch.
 */
object BleStateFactory : (BleState) -> AppAction {
    override fun invoke(state: BleState) = AppAction.DidUpdateBleState(state)
}

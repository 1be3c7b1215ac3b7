/*
 * Wraps a BLE readiness state in a DidUpdateBleState app action.
 */
package app.state

import app.ble.connection.ReadinessState as BleState

object BleStateFactory : (BleState) -> AppAction {
    override fun invoke(state: BleState) = AppAction.DidUpdateBleState(state)
}

/*
 * Wraps a BLE readiness state in a DidUpdateBleState location event.
 */
package app.onboarding.location

import app.ble.connection.ReadinessState as BleState

object BleStateMapper : (BleState) -> LocationEvent {
    override fun invoke(bleState: BleState) =
        LocationEvent.DidUpdateBleState(bleState)
}

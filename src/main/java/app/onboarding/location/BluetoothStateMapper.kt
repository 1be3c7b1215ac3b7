/*
 * Wraps a Bluetooth enabled flag in a DidReceiveBluetoothState event.
 */
package app.onboarding.location

object BluetoothStateMapper : (Boolean) -> LocationEvent {
    override fun invoke(bluetoothEnabled: Boolean) =
        LocationEvent.DidReceiveBluetoothState(bluetoothEnabled)
}

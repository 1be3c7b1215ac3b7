/*
 * Turns a Bluetooth enabled flag into a DidReceiveBluetoothState event.
 */
package app.onboarding.location

object BluetoothEnabledMapper : (Boolean) -> LocationEvent {
    override fun invoke(bluetoothEnabled: Boolean) =
        LocationEvent.DidReceiveBluetoothState(bluetoothEnabled)
}

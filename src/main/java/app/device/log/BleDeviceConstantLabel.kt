/*
 * Label function that ignores the device state it receives and always returns the string fixed at
 * construction.
 */
package app.device.log

import app.ble.connection.BleDeviceWithState

internal class BleDeviceConstantLabel(private val value: String) :
    (BleDeviceWithState) -> String {

    override fun invoke(it: BleDeviceWithState) =
        value
}

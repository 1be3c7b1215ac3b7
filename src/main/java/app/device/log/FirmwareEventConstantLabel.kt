/*
 * Label function for FirmwareEvent values that ignores the event and returns the fixed string.
 */
package app.device.log

import app.ble.gatt.ObserveCharacteristicError as FirmwareEvent

internal class FirmwareEventConstantLabel(private val value: String) :
    (FirmwareEvent) -> String {

    override fun invoke(it: FirmwareEvent) =
        value
}

/*
 * Turns any read error into a log suffix naming the device from the serial number action.
 */
package app.device.log

import app.state.AppAction
import app.ble.gatt.ReadCharacteristicError as ActionError

private class DeviceTagErrorLambdaSerial(private val owner: AppAction.DidReadSerialNumber) : (ActionError) -> String {
    override fun invoke(it: ActionError) =
        "for device ${owner.deviceAddress}"
}

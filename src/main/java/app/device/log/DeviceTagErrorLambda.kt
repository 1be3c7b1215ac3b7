/*
 * Turns any read error into a log suffix naming the device from the firmware revision action.
 */
package app.device.log

import app.state.AppAction
import app.ble.gatt.ReadCharacteristicError as ActionError

private class DeviceTagErrorLambda(private val owner: AppAction.DidReadFirmwareRevision) : (ActionError) -> String {
    override fun invoke(it: ActionError) =
        "for device ${owner.deviceAddress}"
}

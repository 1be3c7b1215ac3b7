/*
 * Ignores its string and returns a suffix naming the firmware action's device.
 */
package app.device.log

import app.state.AppAction

private class DeviceTagStringLambda(private val owner: AppAction.DidReadFirmwareRevision) : (String) -> String {
    override fun invoke(it: String) = "for device ${owner.deviceAddress}"
}

/*
 * Ignores its string and returns a suffix naming the software action's device.
 */
package app.device.log

import app.state.AppAction

private class DeviceTagStringLambdaSoftware(private val owner: AppAction.DidReadSoftwareRevision) : (String) -> String {
    override fun invoke(it: String) = "for device ${owner.deviceAddress}"
}

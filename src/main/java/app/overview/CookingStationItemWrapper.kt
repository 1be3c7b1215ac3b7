/*
 * Maps a DeviceAction to the app-level MyDeviceAction that carries it, creating a new one on each
 * call.
 */
package app.overview

import app.state.AppAction.MyDeviceAction
import app.mydevice.DeviceAction

object CookingStationItemWrapper : (DeviceAction) -> MyDeviceAction {
    override fun invoke(action: DeviceAction): MyDeviceAction = MyDeviceAction(action)
}

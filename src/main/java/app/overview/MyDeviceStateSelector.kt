/*
 * Picks the my-device part of AppState, which may be null.
 */
package app.overview

import app.state.AppState
import app.mydevice.MyDeviceState

object MyDeviceStateSelector : (AppState) -> MyDeviceState? {
    override fun invoke(state: AppState): MyDeviceState? = state.myDeviceState
}

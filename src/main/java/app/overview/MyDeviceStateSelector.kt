package app.overview

import app.state.AppState
import p.j.b.o.device.MyDeviceState

object MyDeviceStateSelector : (AppState) -> MyDeviceState? {
    /**
     * Selector that projects the device overview slice out of the whole app state.
     */
    override fun invoke(state: AppState): MyDeviceState? = state.myDeviceState
}

/*
 * Exposes AppState's myDeviceState as a mutable property reference object, so code holding only
 * this object can read or replace that field on any AppState.
 */
package app.di

import app.state.AppState
import app.mydevice.MyDeviceState
import kotlin.jvm.internal.MutablePropertyReference1Impl

object MyDeviceStateProperty : MutablePropertyReference1Impl(
    AppState::class.java,
    "myDeviceState",
    "getMyDeviceState()Lcom/garrorio/thermomixfriend/state/mydevice/MyDeviceState;",
    0
) {

    override fun get(receiver: Any?) =
        (receiver as AppState).myDeviceState

    /**
     * A receiver that is not an AppState throws ClassCastException, while a null value is stored
     * as null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AppState).myDeviceState = value as MyDeviceState?
    }

}

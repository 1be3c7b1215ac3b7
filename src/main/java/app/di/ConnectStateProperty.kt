/*
 * Exposes AppState's connectState as a mutable property reference object, so code holding only
 * this object can read or replace that field on any AppState.
 */
package app.di

import app.state.AppState
import app.help.connect.ConnectState
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ConnectStateProperty : MutablePropertyReference1Impl(
    AppState::class.java,
    "connectState",
    "getConnectState()Lcom/garrorio/thermomixfriend/state/scan/connect/ConnectState;",
    0
) {

    override fun get(receiver: Any?) =
        (receiver as AppState).connectState

    /**
     * A receiver that is not an AppState throws ClassCastException, while a null value is stored
     * as null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AppState).connectState = value as ConnectState?
    }

}

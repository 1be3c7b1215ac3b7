/*
 * Exposes AppState's firmwareSearchState as a mutable property reference object, so the field can
 * be read or replaced through this object alone.
 */
package app.di

import app.state.AppState
import app.state.firmware.FirmwareSearchState
import kotlin.jvm.internal.MutablePropertyReference1Impl

object FirmwareSearchStateProperty : MutablePropertyReference1Impl(
    AppState::class.java,
    "firmwareSearchState",
    "getFirmwareSearchState()Lcom/garrorio/thermomixfriend/state/firmwaresearch/FirmwareSearchState;",
    0
) {

    override fun get(receiver: Any?) =
        (receiver as AppState).firmwareSearchState

    /**
     * The receiver must be an AppState, or a ClassCastException is thrown. A null value passes the
     * nullable cast and clears the field.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AppState).firmwareSearchState = value as FirmwareSearchState?
    }

}

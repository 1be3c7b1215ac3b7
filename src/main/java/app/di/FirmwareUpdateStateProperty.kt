/*
 * Exposes AppState's firmwareUpdateState as a mutable property reference object, so the field can
 * be read or replaced through this object alone.
 */
package app.di

import app.state.AppState
import app.firmware.update.FirmwareUpdateState
import kotlin.jvm.internal.MutablePropertyReference1Impl

object FirmwareUpdateStateProperty : MutablePropertyReference1Impl(
    AppState::class.java,
    "firmwareUpdateState",
    "getFirmwareUpdateState()Lcom/garrorio/thermomixfriend/state/firmwareupdate/FirmwareUpdateState;",
    0
) {

    override fun get(receiver: Any?) =
        (receiver as AppState).firmwareUpdateState

    /**
     * The receiver must be an AppState, or a ClassCastException is thrown. A null value passes the
     * nullable cast and clears the field.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AppState).firmwareUpdateState = value as FirmwareUpdateState?
    }

}

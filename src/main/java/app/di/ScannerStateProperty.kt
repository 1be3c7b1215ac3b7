/*
 * Exposes AppState's scannerState as a mutable property reference object, so code holding only
 * this object can read or replace that field on any AppState.
 */
package app.di

import app.state.AppState
import app.help.state.ScannerState
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ScannerStateProperty : MutablePropertyReference1Impl(
    AppState::class.java,
    "scannerState",
    "getScannerState()Lcom/garrorio/thermomixfriend/state/scan/ScannerState;",
    0
) {

    override fun get(receiver: Any?) =
        (receiver as AppState).scannerState

    /**
     * A receiver that is not an AppState throws ClassCastException, while a null value is stored
     * as null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AppState).scannerState = value as ScannerState?
    }

}

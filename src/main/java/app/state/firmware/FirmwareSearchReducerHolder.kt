/*
 * Exposes FirmwareSearchReducer as a function-typed field that Java code can read directly as a
 * static field.
 */
package app.state.firmware

import app.bluetooth.util.ObservableWrapper

object FirmwareSearchReducerHolder {
    @JvmField
    val reducer : (FirmwareSearchState, FirmwareAction) -> Pair<FirmwareSearchState, List<ObservableWrapper<out FirmwareAction>>> = FirmwareSearchReducer
}

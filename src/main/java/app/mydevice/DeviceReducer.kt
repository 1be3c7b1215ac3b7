/*
 * Reduces the current MyDeviceState and a DeviceAction to a new state plus a list of wrapped
 * follow-up actions. Every branch here returns an empty list, so no action triggers another.
 */
package app.mydevice

import app.bluetooth.util.ObservableWrapper

/**
 * The reducer of MyDeviceState.
 */
object DeviceReducer {
    /**
     * Reduces actions that occur on the device screen.
     */
    @JvmField
    val reducer: (MyDeviceState, DeviceAction) -> Pair<MyDeviceState, List<ObservableWrapper<DeviceAction>>> =
        { state, action ->
            when (action) {
                is DeviceAction.ShowRemoveDialog -> {
                    val newState = state.copy(shouldShowRemoveDialog = true)
                    Pair(newState, emptyList())
                }
                is DeviceAction.HideRemoveDialog -> {
                    val newState = state.copy(shouldShowRemoveDialog = false)
                    Pair(newState, emptyList())
                }
                is DeviceAction.Finish -> {
                    // Finish also clears the remove-dialog flag, so a dialog that is open when
                    // finishing is hidden in the resulting state.
                    val newState = state.copy(shouldShowRemoveDialog = false, shouldFinish = true)
                    Pair(newState, emptyList())
                }
                is DeviceAction.ResetState -> {
                    // A no-argument copy() returns an equal state, so ResetState and Cleanup
                    // change nothing.
                    val newState = state.copy()
                    Pair(newState, emptyList())
                }
                is DeviceAction.Cleanup -> {
                    val newState = state.copy()
                    Pair(newState, emptyList())
                }
            }
        }
}

/*
 * Reducer that ignores the incoming state and, for IdleAction, resets to HelpState.initial with no
 * effects to run.
 */
package firmware.update.reducer

import app.bluetooth.util.ObservableWrapper

object FirmwareReducers {
    /**
     * The when is exhaustive over the sealed FirmwareAction, so a new action fails to compile
     * until it is handled here.
     */
    val reducer: (HelpState, FirmwareAction) -> Pair<HelpState, List<ObservableWrapper<out FirmwareAction>>> =
        { _, action ->
            when (action) {
                is FirmwareAction.IdleAction -> {
                    Pair(HelpState.initial, emptyList())
                }
            }
        }
}

package firmware.update.reducer

import app.bluetooth.util.ObservableWrapper

object FirmwareReducers {
    val reducer: (FirmwareState, FirmwareAction) -> Pair<FirmwareState, List<ObservableWrapper<out FirmwareAction>>> =
        { _, action ->
            when (action) {
                is FirmwareAction.IdleAction -> {
                    // The current state is discarded for the initial state, and no follow-up
                    // actions are scheduled.
                    Pair(FirmwareState.initial, emptyList())
                }
            }
        }
}

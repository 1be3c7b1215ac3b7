package app.firmware.update.bindings

import com.garrorio.thermomixfriend.R
import app.firmware.update.FirmwareWriteState as FirmwareUpdateProcessStage
import app.firmware.update.FirmwareUpdateState

/**
 * Uses equality rather than a type check, so only the Done object gets the done label.
 */
object ButtonText : (FirmwareUpdateState) -> Int {
    override fun invoke(state: FirmwareUpdateState): Int =
        if (state.firmwareUpdateProcessStage == FirmwareUpdateProcessStage.Done) R.string.update_completion_button_done
        else R.string.update_failure_button_ok
}

/*
 * Chooses the string resource for the update screen's button from the current process stage,
 * offered both as a function and as a property reference.
 */
package app.firmware.update.bindings

import com.garrorio.thermomixfriend.R
import app.firmware.update.FirmwareWriteState as FirmwareUpdateProcessStage
import app.firmware.update.FirmwareUpdateState
import kotlin.reflect.KProperty1

object ButtonText : (FirmwareUpdateState) -> Int {
    /**
     * Done yields the done label; any other stage, Error included, yields the failure OK label.
     */
    override fun invoke(state: FirmwareUpdateState): Int =
        if (state.firmwareUpdateProcessStage == FirmwareUpdateProcessStage.Done) R.string.update_completion_button_done
        else R.string.update_failure_button_ok

    /**
     * The same mapping as a property reference, so the store can select it.
     */
    val property: KProperty1<FirmwareUpdateState, Int> = FirmwareUpdateState::buttonText
}

/**
 * Private bridge so the property reference runs the same invoke logic as direct calls.
 */
private val FirmwareUpdateState.buttonText: Int
    get() = ButtonText(this)

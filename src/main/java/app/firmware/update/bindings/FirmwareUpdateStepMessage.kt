package app.firmware.update.bindings

import com.garrorio.thermomixfriend.R
import app.firmware.update.FirmwareWriteState as FirmwareUpdateProcessStage
import app.firmware.update.FirmwareUpdateState
import app.firmware.update.FlowControlState
import kotlin.reflect.KProperty1

/**
 * Uses the same stage split as FirmwareUpdateStepTitle but returns bare resource ids, with 0 for
 * stages not listed.
 */
object FirmwareUpdateStepMessage : (FirmwareUpdateState) -> Int {
    override fun invoke(state: FirmwareUpdateState): Int =
        when (val stage = state.firmwareUpdateProcessStage) {
            is FirmwareUpdateProcessStage.WaitingForFlowControl -> {
                // A coming connection close counts as the restart step, and any other flow control
                // state as transfer.
                if (stage.flowControl == FlowControlState.CONNECTION_WILL_BE_CLOSED) {
                    R.string.update_step_restart_message
                } else {
                    R.string.update_step_transfer_message
                }
            }
            is FirmwareUpdateProcessStage.Ready -> R.string.update_step_download_message
            is FirmwareUpdateProcessStage.WritingBinary -> R.string.update_step_transfer_message
            is FirmwareUpdateProcessStage.Pending -> R.string.update_step_restart_message
            // Unlike the title, Done and Error have a message: the done text, and each error's own text.
            is FirmwareUpdateProcessStage.Done -> R.string.firmware_update_done_message
            is FirmwareUpdateProcessStage.Error -> stage.error.messageRes
            else -> 0
        }

    /**
     * The same mapping as a property reference, so the store can select it.
     */
    val property: KProperty1<FirmwareUpdateState, Int> = FirmwareUpdateState::stepMessage
}

private val FirmwareUpdateState.stepMessage: Int
    get() = FirmwareUpdateStepMessage(this)

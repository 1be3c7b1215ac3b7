/*
 * Builds the title TextState for the current update stage; only the Ready title carries an
 * argument, the firmware version name. The function and the property reference share one mapping
 * through the private extension at the bottom, so any change to invoke reaches both.
 */
package app.firmware.update.bindings

import com.garrorio.thermomixfriend.R
import app.state.TextState
import app.firmware.update.FirmwareWriteState as FirmwareUpdateProcessStage
import app.firmware.update.FirmwareUpdateState
import app.firmware.update.FlowControlState
import kotlin.reflect.KProperty1

object FirmwareUpdateStepTitle : (FirmwareUpdateState) -> TextState {
    /**
     * Stages not listed here, including Done and Error, fall to TextState(0).
     */
    override fun invoke(state: FirmwareUpdateState): TextState =
        when (val stage = state.firmwareUpdateProcessStage) {
            is FirmwareUpdateProcessStage.WaitingForFlowControl -> {
                // While waiting for flow control, a connection that will be closed shows the
                // restart title; any other flow control value shows the transfer title.
                if (stage.flowControl == FlowControlState.CONNECTION_WILL_BE_CLOSED) {
                    TextState(R.string.update_step_restart_title)
                } else {
                    TextState(R.string.update_step_transfer_title)
                }
            }
            is FirmwareUpdateProcessStage.Ready -> TextState(
                R.string.update_step_download_title_android,
                arrayListOf(state.firmwareVersionName)
            )
            is FirmwareUpdateProcessStage.WritingBinary -> TextState(R.string.update_step_transfer_title)
            is FirmwareUpdateProcessStage.Pending -> TextState(R.string.update_step_restart_title)
            else -> TextState(0)
        }

    /**
     * The same mapping as a property reference, so the store can select it.
     */
    val property: KProperty1<FirmwareUpdateState, TextState> = FirmwareUpdateState::stepTitle
}

/**
 * Private bridge that routes the property reference through invoke.
 */
private val FirmwareUpdateState.stepTitle: TextState
    get() = FirmwareUpdateStepTitle(this)

/*
 * Decides whether the activity indicator shows for the current update stage, served as a function
 * and as a selectable property reference.
 */
package app.firmware.update.bindings

import app.firmware.update.FirmwareWriteState as FirmwareUpdateProcessStage
import app.firmware.update.FirmwareUpdateState
import app.firmware.update.FlowControlState
import kotlin.reflect.KProperty1

object IsActivityIndicatorVisible : (FirmwareUpdateState) -> Boolean {
    /**
     * Ready and Pending show the indicator; WritingBinary, Done, Error and any other unlisted
     * stage hide it.
     */
    override fun invoke(state: FirmwareUpdateState): Boolean =
        when (val stage = state.firmwareUpdateProcessStage) {
            is FirmwareUpdateProcessStage.WaitingForFlowControl -> {
                // While waiting for flow control, the indicator shows only when the connection
                // will be closed, the case in which IsProgressBarVisible hides the bar.
                stage.flowControl == FlowControlState.CONNECTION_WILL_BE_CLOSED
            }
            is FirmwareUpdateProcessStage.Ready -> true
            is FirmwareUpdateProcessStage.Pending -> true
            else -> false
        }

    /**
     * The same mapping as a property reference, so the store can select it.
     */
    val property: KProperty1<FirmwareUpdateState, Boolean> = FirmwareUpdateState::isActivityIndicatorVisible
}

/**
 * Private bridge that routes the property reference through invoke.
 */
private val FirmwareUpdateState.isActivityIndicatorVisible: Boolean
    get() = IsActivityIndicatorVisible(this)

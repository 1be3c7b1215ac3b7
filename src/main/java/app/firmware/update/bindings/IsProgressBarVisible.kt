/*
 * Decides whether the progress bar shows for the current update stage, served as a function and as
 * a selectable property reference.
 */
package app.firmware.update.bindings

import app.firmware.update.FirmwareWriteState as FirmwareUpdateProcessStage
import app.firmware.update.FirmwareUpdateState
import app.firmware.update.FlowControlState
import kotlin.reflect.KProperty1

object IsProgressBarVisible : (FirmwareUpdateState) -> Boolean {
    /**
     * WritingBinary shows the bar; Ready, Pending, Done, Error and any other unlisted stage hide
     * it.
     */
    override fun invoke(state: FirmwareUpdateState): Boolean =
        when (val stage = state.firmwareUpdateProcessStage) {
            is FirmwareUpdateProcessStage.WaitingForFlowControl -> {
                // The bar shows while waiting unless the connection will be closed; with
                // IsActivityIndicatorVisible, the two never show together in any stage.
                stage.flowControl != FlowControlState.CONNECTION_WILL_BE_CLOSED
            }
            is FirmwareUpdateProcessStage.WritingBinary -> true
            else -> false
        }

    /**
     * The same mapping as a property reference, so the store can select it.
     */
    val property: KProperty1<FirmwareUpdateState, Boolean> = FirmwareUpdateState::isProgressBarVisible
}

/**
 * Private bridge that routes the property reference through invoke.
 */
private val FirmwareUpdateState.isProgressBarVisible: Boolean
    get() = IsProgressBarVisible(this)

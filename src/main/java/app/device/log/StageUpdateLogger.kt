/*
 * Builds a log line from the firmware update stage in the held app state, ignoring its Int
 * argument. The line names the stage's class and says whether writing has begun, a timeout starts,
 * or the stage is ignored.
 */
package app.device.log

import app.firmware.update.FirmwareWriteState
import app.firmware.update.FlowControlState
import app.state.AppState

private class StageUpdateLogger(
    private val appState: AppState
) : (Int) -> String {

    override fun invoke(@Suppress("UNUSED_PARAMETER") it: Int): String {

        // Becomes null when either the update state or its stage is null, and then prints as
        // "null".
        val stageMessage = when {
            appState.firmwareUpdateState?.firmwareUpdateProcessStage?.javaClass?.simpleName != null -> {
                appState.firmwareUpdateState?.firmwareUpdateProcessStage?.javaClass?.simpleName
            }
            else -> null
        }

        // Only a WaitingForFlowControl equal to one carrying UPDATE_IN_PROGRESS gets the timeout
        // text; other flow-control states fall to the ignored branch.
        return "- updated stage is=$stageMessage - ${

        when(appState.firmwareUpdateState?.firmwareUpdateProcessStage) {
            is FirmwareWriteState.WritingBinary ->
                "Update is already in progress! No timeout required"
            FirmwareWriteState.WaitingForFlowControl(FlowControlState.UPDATE_IN_PROGRESS) ->
                "Update is not yet in progress, starting timeout"
            else ->
                "Received in wrong stage, will be ignored"
        }
        }"
    }
}

/*
 * Builds a log line for an update timeout that pairs the event's timeout value with the simple
 * class name of the current process stage. The state is read at invoke time, not at construction.
 */
package app.device.log

import app.state.AppState
import app.firmware.update.FirmwareUpdateEvent

internal class TimeoutLogger(
    private val timeoutType: FirmwareUpdateEvent.DidTimeout,
    private val state: AppState,
) : () -> String {

    override fun invoke(): String {
        return buildString {
            append("timeout type=")
            append(timeoutType.timeout)
            append(", updated stage=")
            // Prints "null" when there is no update state; otherwise it shows the runtime class
            // name of the stage.
            append(state.firmwareUpdateState?.firmwareUpdateProcessStage?.javaClass?.simpleName)
        }
    }
}

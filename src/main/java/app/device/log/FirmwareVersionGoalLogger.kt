/*
 * Builds a log line naming the firmware version the current update targets, read from app state on
 * each call; the string argument is ignored, and a missing update prints "null".
 */
package app.device.log

import app.state.AppState

internal class FirmwareVersionGoalLogger(private val state: AppState) :
    (String) -> String {

    override fun invoke(it: String) = buildString {
        append("firmware version goal is ")
        append(state.firmwareUpdateState?.firmwareVersionName)
    }
}

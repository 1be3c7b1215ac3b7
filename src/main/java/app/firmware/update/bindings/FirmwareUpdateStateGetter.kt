/*
 * Selects the nullable firmware update slice from the whole app state for the update bindings.
 */
package app.firmware.update.bindings

import app.state.AppState
import app.firmware.update.FirmwareUpdateState

object FirmwareUpdateStateGetter : (AppState) -> FirmwareUpdateState? {
    override fun invoke(state: AppState): FirmwareUpdateState? = state.firmwareUpdateState
}

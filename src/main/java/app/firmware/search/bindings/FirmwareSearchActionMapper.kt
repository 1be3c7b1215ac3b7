/*
 * Wraps each firmware action in a FirmwareSearchAction so it can be dispatched as an app-level
 * action.
 */
package app.firmware.search.bindings

import app.state.AppAction.FirmwareSearchAction
import app.state.firmware.FirmwareAction

object FirmwareSearchActionMapper : (FirmwareAction) -> FirmwareSearchAction {
    override fun invoke(action: FirmwareAction): FirmwareSearchAction = FirmwareSearchAction(action)
}

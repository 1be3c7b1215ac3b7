/*
 * Wraps each firmware update event in a FirmwareUpdateAction so it can be dispatched as an
 * app-level action.
 */
package app.firmware.update.bindings

import app.state.AppAction.FirmwareUpdateAction
import app.firmware.update.FirmwareUpdateEvent

object FirmwareUpdateItemMapper : (FirmwareUpdateEvent) -> FirmwareUpdateAction {
    override fun invoke(event: FirmwareUpdateEvent): FirmwareUpdateAction = FirmwareUpdateAction(event)
}

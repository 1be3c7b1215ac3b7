/*
 * Turns a loaded list of saved devices into a DidLoadSavedDevices action.
 */
package app.state

import app.storage.SavedDevice

object DeviceListStateFactory : (List<SavedDevice>) -> AppAction {
    override fun invoke(devices: List<SavedDevice>) = AppAction.DidLoadSavedDevices(devices)
}

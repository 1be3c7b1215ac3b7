/*
 * Builds the same DidLoadSavedDevices action as DeviceListStateFactory from saved devices.
 */
package app.state

import app.storage.SavedDevice

object DeviceListStateFactoryAlt : (List<SavedDevice>) -> AppAction {
    override fun invoke(devices: List<SavedDevice>) = AppAction.DidLoadSavedDevices(devices)
}

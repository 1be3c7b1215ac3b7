/*
 * Exposes a saved device's device address as a function value.
 */
package app.state

import app.storage.SavedDevice

object SavedDeviceAddressGetter : (SavedDevice) -> String {
    override fun invoke(node: SavedDevice) = node.deviceAddress
}

/*
 * Exposes a cooking station's device address as a function value.
 */
package app.state

import app.cooking.station.state.CookingStation

object DeviceAddressGetter : (CookingStation) -> String {
    override fun invoke(node: CookingStation) = node.deviceAddress
}

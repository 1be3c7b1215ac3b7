/*
 * Behaves like CookingStationSerialNumberUpdate, delegating both arguments to
 * updateCookingStationSerialNumber without change.
 */
package app.state

import app.cooking.station.state.CookingStation

object CookingStationSerialNumberUpdateAlt : (CookingStation, String?) -> CookingStation {
    override fun invoke(station: CookingStation, number: String?) = updateCookingStationSerialNumber(station, number)
}

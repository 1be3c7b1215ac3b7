/*
 * Passes the station and possibly null number to updateCookingStationSerialNumber and returns its
 * result.
 */
package app.state

import app.cooking.station.state.CookingStation

object CookingStationSerialNumberUpdate : (CookingStation, String?) -> CookingStation {
    override fun invoke(station: CookingStation, number: String?) = updateCookingStationSerialNumber(station, number)
}

/*
 * Passes the station and possibly null revision to updateCookingStationHardwareRevision and
 * returns its result.
 */
package app.state

import app.cooking.station.state.CookingStation

object CookingStationHardwareRevisionUpdate : (CookingStation, String?) -> CookingStation {
    override fun invoke(station: CookingStation, rev: String?) = updateCookingStationHardwareRevision(station, rev)
}

/*
 * Passes the station and possibly null revision to updateCookingStationSoftwareRevision and
 * returns its result.
 */
package app.state

import app.cooking.station.state.CookingStation

object CookingStationSoftwareRevisionUpdate : (CookingStation, String?) -> CookingStation {
    override fun invoke(station: CookingStation, rev: String?) = updateCookingStationSoftwareRevision(station, rev)
}

/*
 * Passes the station and possibly null revision to updateCookingStationFirmwareRevision and
 * returns its result.
 */
package app.state

import app.cooking.station.state.CookingStation

object CookingStationFirmwareRevisionUpdate : (CookingStation, String?) -> CookingStation {
    override fun invoke(station: CookingStation, rev: String?) = updateCookingStationFirmwareRevision(station, rev)
}

/*
 * Behaves like CookingStationFirmwareRevisionUpdate, delegating both arguments to
 * updateCookingStationFirmwareRevision unchanged.
 */
package app.state

import app.cooking.station.state.CookingStation

object CookingStationFirmwareRevisionUpdateAlt : (CookingStation, String?) -> CookingStation {
    override fun invoke(station: CookingStation, rev: String?) = updateCookingStationFirmwareRevision(station, rev)
}

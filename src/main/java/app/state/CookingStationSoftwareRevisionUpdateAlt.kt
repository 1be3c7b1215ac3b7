/*
 * Behaves like CookingStationSoftwareRevisionUpdate, delegating both arguments to
 * updateCookingStationSoftwareRevision unchanged.
 */
package app.state

import app.cooking.station.state.CookingStation

object CookingStationSoftwareRevisionUpdateAlt : (CookingStation, String?) -> CookingStation {
    override fun invoke(station: CookingStation, rev: String?) = updateCookingStationSoftwareRevision(station, rev)
}

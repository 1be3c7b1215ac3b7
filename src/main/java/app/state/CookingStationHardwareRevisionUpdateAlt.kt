/*
 * Behaves like CookingStationHardwareRevisionUpdate, delegating both arguments to
 * updateCookingStationHardwareRevision unchanged.
 */
package app.state

import app.cooking.station.state.CookingStation

object CookingStationHardwareRevisionUpdateAlt : (CookingStation, String?) -> CookingStation {
    override fun invoke(station: CookingStation, rev: String?) = updateCookingStationHardwareRevision(station, rev)
}

/*
 * Singleton holding a reference to OverviewState's firmwareSearchPresentState property.
 */
package app.ui.button

import app.cooking.station.state.OverviewState

object FirmwareSearchPresentStateProperty {

	val instance = OverviewState::firmwareSearchPresentState
}

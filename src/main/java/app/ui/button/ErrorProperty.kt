/*
 * Singleton holding a reference to OverviewState's error property.
 */
package app.ui.button

import app.cooking.station.state.OverviewState

object ErrorProperty {

	val instance = OverviewState::error
}

/*
 * Singleton holding a reference to OverviewState's contentViewIndex property.
 */
package app.ui.button

import app.cooking.station.state.OverviewState

object ContentViewIndexProperty {

	val instance = OverviewState::contentViewIndex
}

/*
 * Singleton holding a reference to OverviewState's isErrorPresent property.
 */
package app.ui.button

import app.cooking.station.state.OverviewState

object IsErrorPresentProperty {

	val instance = OverviewState::isErrorPresent
}

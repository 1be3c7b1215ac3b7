/*
 * Singleton holding a reference to OverviewState's scannerPresentState property.
 */
package app.ui.button

import app.cooking.station.state.OverviewState

object ScannerPresentStateProperty {

	val instance = OverviewState::scannerPresentState
}

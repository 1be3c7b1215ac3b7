package app.ui.button

import app.cooking.station.state.OverviewState

object OptionalMoreStateProperty {

	/**
	 * A single shared property reference to OverviewState.optionalMoreState.
	 */
	val instance = OverviewState::optionalMoreState
}

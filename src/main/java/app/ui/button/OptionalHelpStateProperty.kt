package app.ui.button

import app.cooking.station.state.OverviewState

object OptionalHelpStateProperty {

	/**
	 * A single shared property reference to OverviewState.optionalHelpState.
	 */
	val instance = OverviewState::optionalHelpState
}

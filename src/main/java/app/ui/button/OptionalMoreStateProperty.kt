package app.ui.button

import app.bluetooth.util.toOption
import app.cooking.station.state.OverviewState

object OptionalMoreStateProperty {

	/**
	 * A single shared property reference to OverviewState.optionalMoreState.
	 */
	val instance = OverviewState::optionalMoreState
}

// The more menu state as an Option, so a stream of it can tell shown (Some) from closed (None)
val OverviewState.optionalMoreState
	get() = moreState.toOption()

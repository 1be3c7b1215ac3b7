package app.ui.button

import app.bluetooth.util.toOption
import app.cooking.station.state.OverviewState

object OptionalHelpStateProperty {

	/**
	 * A single shared property reference to OverviewState.optionalHelpState.
	 */
	val instance = OverviewState::optionalHelpState
}

// The help state as an Option, so a stream of it can tell shown (Some) from closed (None)
val OverviewState.optionalHelpState
	get() = helpState.toOption()

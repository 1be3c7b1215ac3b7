/*
 * Holds one station row's address, ident number and connection view state. The derived flags set
 * the button style, visibility and enabled state from that single state.
 */
package app.ui.button

data class CookingStationViewModel(val deviceAddress: String,
								   val identNumber: String,
								   val connectionViewState: ConnectionViewState
) {
	val isConnected get() = connectionViewState == ConnectionViewState.CONNECTED
	val isSearchingBackground get() = connectionViewState == ConnectionViewState.SEARCHING_BACKGROUND
	val isNotSearchingBackground get() = !isSearchingBackground
	val buttonType get() = if (isConnected) ButtonStyle.PRIMARY else ButtonStyle.INLINE
	val isSearching get() = connectionViewState == ConnectionViewState.SEARCHING
}

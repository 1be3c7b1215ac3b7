/*
 * Singleton holding a reference to the station list, mapped to row view models for the adapter, in
 * the order of sortedCookingStations.
 */
package app.ui.button

import app.ble.connection.ConnectionState
import app.cooking.station.state.OverviewState

object SortedCookingStationsProperty {

	val instance = OverviewState::sortedCookingStationViewModels
}

// Stations that are not connected show as searching, unless the error state marks them disconnected
val OverviewState.sortedCookingStationViewModels: List<CookingStationViewModel>
	get() {
		// Both flags are read once before mapping, so every row uses the same values.
		val displaySearchingState = displaySearchingState
		val isDisconnected = error.isDisconnected()
		return sortedCookingStations.map {
			val connectionViewState =
				when (it.connectionState) {
					// A disconnect error wins over displaySearchingState. For example, a
					// CONNECTING station with no such error and displaySearchingState false
					// becomes SEARCHING_BACKGROUND.
					ConnectionState.DISCONNECTED, ConnectionState.CONNECTING ->
						if (isDisconnected) ConnectionViewState.DISCONNECTED
						else if (displaySearchingState) ConnectionViewState.SEARCHING
						else ConnectionViewState.SEARCHING_BACKGROUND
					ConnectionState.CONNECTED -> ConnectionViewState.CONNECTED
				}
			CookingStationViewModel(it.deviceAddress, it.identNumber, connectionViewState)
		}
	}

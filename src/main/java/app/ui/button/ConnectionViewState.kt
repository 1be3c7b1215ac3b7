/*
 * Maps a station's connection status to the text, icon and image its row shows.
 */
package app.ui.button

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.garrorio.thermomixfriend.R

/**
 * How a station row shows its connection: the status text, the icon before it (null for none) and
 * the station image.
 */
enum class ConnectionViewState(
	@StringRes val label: Int,
	@DrawableRes val icon: Int?,
	@DrawableRes val image: Int
) {
	CONNECTED(R.string.overview_station_connected, R.drawable.ic_station_connected, R.drawable.station_connected),
	/**
	 * Only the connected and disconnected states carry an icon, so rows that are searching show
	 * text alone.
	 */
	SEARCHING(R.string.overview_station_searching, null, R.drawable.station_disconnected),
	/**
	 * Uses the same resources as SEARCHING, so a row looks the same whether the search runs in
	 * front or in the background; only the state value tells them apart.
	 */
	SEARCHING_BACKGROUND(R.string.overview_station_searching, null, R.drawable.station_disconnected),
	/**
	 * Shares the disconnected station image with both searching states.
	 */
	DISCONNECTED(R.string.overview_station_disconnected, R.drawable.ic_station_disconnected, R.drawable.station_disconnected)
}

/*
 * Singleton holding a reference to OverviewState's isMyDevicePresent property.
 */
package app.ui.button

import app.cooking.station.state.OverviewState

object IsMyDevicePresentProperty {

	val instance = OverviewState::isMyDevicePresent
}

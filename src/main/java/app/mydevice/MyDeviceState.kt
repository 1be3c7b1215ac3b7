package app.mydevice

import app.cooking.station.state.CookingStation

/**
 * The state-description of a MyDevice.
 *
 * @property cookingStation the current CookingStation
 * @property shouldShowRemoveDialog Should the remove dialog be shown.
 * @property shouldFinish Should the finish be called.
 */
data class MyDeviceState(
    val cookingStation: CookingStation,
    val shouldShowRemoveDialog: Boolean = false,
    val shouldFinish: Boolean = false
)

/*
 * Gives the app reducer short names for reading flags out of other state slices and actions.
 */
package app.state

import app.ble.gatt.DeviceInvalidError
import app.cooking.station.state.CookingStation
import app.cooking.station.state.CookingStationAction

// The names the app reducer reads other slices' values by.

/** A bonding the user cancelled can be tried again. */
val DeviceInvalidError.isRetryable: Boolean get() = isBondingCancelledError

/** The connect flow may go on once the station is connected with all characteristics read. */
val CookingStation.isConnectPresent: Boolean get() = connected

/**
 * Whether the screen the scan opens should slide in, as requested by the action that started it.
 */
val CookingStationAction.DidInitiateScan.animated: Boolean get() = animateIn

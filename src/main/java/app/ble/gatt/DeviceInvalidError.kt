/*
 * Throwable with no message or cause, carrying a device address and a bonding-cancelled flag.
 */
package app.ble.gatt

data class DeviceInvalidError(
    val deviceAddress: String,
    val isBondingCancelledError: Boolean,
) : Throwable()

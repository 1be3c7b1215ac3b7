/*
 * Throwable carrying only a device address; as a data class, equality compares that address.
 */
package app.ble.gatt

data class DeviceUnknownError(val deviceAddress: String) : Throwable()

/*
 * Holds only a device's address string, so equality between devices is by address.
 */
package app.ble.connection

data class BleDevice(val deviceAddress: String)

package app.ble.connection

/**
 * The addresses a device-state stream is restricted to; null lets every saved device through.
 */
class ConnectionStateHandler(val addresses: List<String>?)

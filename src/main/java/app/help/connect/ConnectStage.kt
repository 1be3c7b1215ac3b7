/*
 * Orders the connect flow from untouched, through connecting, to connected.
 */
package app.help.connect

/**
 * Steps of connecting a found device.
 */
enum class ConnectStage {
    INITIAL,
    CONNECTING,
    CONNECTED
}

package app.cooking.station.state

/**
 * A station's status as the overview shows it: CONNECTED only once its characteristics are read.
 */
enum class ConnectionStatus {
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}

/*
 * Connection states as in ConnectionState, plus a separate DISCONNECTING value.
 */
package app.ble.connection;

public enum ExtendedConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    DISCONNECTING
}

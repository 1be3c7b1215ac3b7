/*
 * Three connection states, from connecting to connected to disconnected.
 */
package app.ble.connection;

public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}

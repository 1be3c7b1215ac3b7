/*
 * Readiness of Bluetooth use, with separate values for a disabled adapter, disabled location and a
 * missing location permission.
 */
package app.ble.connection;

public enum ReadinessState {
    UNKNOWN,
    READY,
    BLUETOOTH_NOT_ENABLED,
    LOCATION_NOT_ENABLED,
    NOT_READY,
    LOCATION_PERMISSION_NOT_GRANTED
}

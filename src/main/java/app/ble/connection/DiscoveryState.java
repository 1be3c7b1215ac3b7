/*
 * Two states that tell whether a device's services and characteristics have been discovered.
 */
package app.ble.connection;

public enum DiscoveryState {
    NOT_DISCOVERED,
    SERVICES_AND_CHARACTERISTICS_DISCOVERED
}

/*
 * Enumerates four bonding states: bonding, bonded, none and unknown.
 */
package app.ble.connection;

public enum BondState {
    BONDING,
    BONDED,
    NONE,
    UNKNOWN
}

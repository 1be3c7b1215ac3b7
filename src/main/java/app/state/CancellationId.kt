/*
 * Keys the app-wide Bluetooth observations by name so they can be cancelled.
 */
package app.state

/**
 * Ids of the app-wide observations, so going to the background can cancel them.
 */
enum class CancellationId {
    BleState,
    BleDevices
}

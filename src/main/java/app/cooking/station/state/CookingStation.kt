/*
 * Models one cooking station and derives the connection state the rest of the code sees from the
 * raw device state plus the characteristics read so far. ConnectionStatus is an import alias of
 * the same type, and connected is true only when the derived state is CONNECTED.
 */
package app.cooking.station.state

import app.ble.connection.ConnectionState
import app.ble.connection.ConnectionState as ConnectionStatus

data class CookingStation(
    val deviceAddress: String,
    val deviceConnectionState: ConnectionState = ConnectionState.DISCONNECTED,
    val identNumber: String,
    val characteristics: CookingStationCharacteristics = CookingStationCharacteristics()
) {

    // a connected device only counts as connected once all characteristics have been read
    val connectionState = when (deviceConnectionState) {
        ConnectionState.CONNECTED -> {
            // Example: the device reports CONNECTED but serialNumber is still null, so this yields
            // CONNECTING and connected stays false.
            if (characteristics.softwareRevision != null
                && characteristics.firmwareRevision != null
                && characteristics.serialNumber != null
                && characteristics.hardwareRevision != null
            ) {
                ConnectionStatus.CONNECTED
            } else {
                ConnectionStatus.CONNECTING
            }
        }
        ConnectionState.CONNECTING -> ConnectionStatus.CONNECTING
        ConnectionState.DISCONNECTED -> ConnectionStatus.DISCONNECTED
    }
    val connected = connectionState == ConnectionStatus.CONNECTED
}

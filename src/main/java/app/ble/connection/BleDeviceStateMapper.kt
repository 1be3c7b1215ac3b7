/*
 * Combines one device's RxAndroidBle connection state with a map of discovery states keyed by MAC
 * address into a single BleDeviceWithState, as the two-input combiner of a zip or combineLatest.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import io.reactivex.functions.BiFunction

internal class BleDeviceStateMapper(private val rxBleDevice: RxBleDevice) : BiFunction<RxBleConnection.RxBleConnectionState, Map<String, DiscoveryState>, BleDeviceWithState> {

    override fun apply(connectionState: RxBleConnection.RxBleConnectionState, discoveryStateUpdate: Map<String, DiscoveryState>): BleDeviceWithState {
        // A device missing from the map counts as NOT_DISCOVERED.
        val discoveryState = discoveryStateUpdate[rxBleDevice.macAddress] ?: DiscoveryState.NOT_DISCOVERED
        val bleDevice = BleDevice(deviceAddress = rxBleDevice.macAddress)
        // The three named states map one to one; any other value, including DISCONNECTED, becomes
        // DISCONNECTED.
        val extendedConnectionState = when (connectionState) {
            RxBleConnection.RxBleConnectionState.CONNECTING -> ExtendedConnectionState.CONNECTING
            RxBleConnection.RxBleConnectionState.CONNECTED -> ExtendedConnectionState.CONNECTED
            RxBleConnection.RxBleConnectionState.DISCONNECTING -> ExtendedConnectionState.DISCONNECTING
            else -> ExtendedConnectionState.DISCONNECTED
        }
        return BleDeviceWithState(bleDevice, extendedConnectionState, discoveryState)
    }
}

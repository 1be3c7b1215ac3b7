package app.ble.connection

import io.reactivex.functions.BiFunction

internal class BleDeviceStateMapper(private val rxBleDevice: p.g.a.m0) : BiFunction<p.g.a.l0.a, Map<String, DiscoveryState>, BleDeviceWithState> {

    override fun apply(connectionState: p.g.a.l0.a, discoveryStateUpdate: Map<String, DiscoveryState>): BleDeviceWithState {
        // An address missing from the map means NOT_DISCOVERED. For example, an empty map yields
        // NOT_DISCOVERED.
        val discoveryState = discoveryStateUpdate[rxBleDevice.a()] ?: DiscoveryState.NOT_DISCOVERED
        val bleDevice = BleDevice(deviceAddress = rxBleDevice.a())
        val extendedConnectionState = when (connectionState) {
            p.g.a.l0.a.CONNECTING -> ExtendedConnectionState.CONNECTING
            p.g.a.l0.a.CONNECTED -> ExtendedConnectionState.CONNECTED
            p.g.a.l0.a.DISCONNECTING -> ExtendedConnectionState.DISCONNECTING
            else -> ExtendedConnectionState.DISCONNECTED
        }
        return BleDeviceWithState(bleDevice, extendedConnectionState, discoveryState)
    }
}

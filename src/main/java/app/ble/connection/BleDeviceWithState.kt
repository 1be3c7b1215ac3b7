package app.ble.connection

data class BleDeviceWithState(val bleDevice: BleDevice,
        val bleDeviceConnectionState: ExtendedConnectionState,
        val bleDiscoveryState: DiscoveryState) {

    /**
     * Read once at construction from the immutable `bleDevice`.
     */
    val deviceAddress = bleDevice.deviceAddress

    // A connected device only counts as connected once its services and characteristics are discovered
    val state = when (bleDeviceConnectionState) {
        ExtendedConnectionState.CONNECTING -> ConnectionState.CONNECTING
        ExtendedConnectionState.CONNECTED -> {
            if (bleDiscoveryState == DiscoveryState.SERVICES_AND_CHARACTERISTICS_DISCOVERED) {
                ConnectionState.CONNECTED
            } else {
                ConnectionState.CONNECTING
            }
        }
        ExtendedConnectionState.DISCONNECTING, ExtendedConnectionState.DISCONNECTED -> ConnectionState.DISCONNECTED
    }

    // The names the reducers read the three states under
    val extendedState: ExtendedConnectionState get() = bleDeviceConnectionState
    val serviceDiscoveryState: DiscoveryState get() = bleDiscoveryState
}

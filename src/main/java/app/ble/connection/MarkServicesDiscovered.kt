package app.ble.connection

import com.polidea.rxandroidble2.RxBleConnection as ClientConnection
import com.polidea.rxandroidble2.RxBleDevice as ClientDevice
import io.reactivex.functions.Function

class MarkServicesDiscovered(
    private val owner: ConnectAndBondFunction,
    private val device: ClientDevice
) :
    Function<ClientConnection, Pair<String, ClientConnection>>
{
    override fun apply(validConnection: ClientConnection): Pair<String, ClientConnection>
    {
        owner.owner.manager.bleDeviceDiscoveryStates.value?.let {
            // Copies the map so the relay emits a new instance; with no relay value, nothing is
            // recorded but the pair is still returned.
            val map = it.toMutableMap()
            map[device.macAddress] = DiscoveryState.SERVICES_AND_CHARACTERISTICS_DISCOVERED
            owner.owner.manager.bleDeviceDiscoveryStates.accept(map)
        }
        return Pair(device.macAddress, validConnection)
    }
}

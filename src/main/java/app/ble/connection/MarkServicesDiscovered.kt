/*
 * Marks the device SERVICES_AND_CHARACTERISTICS_DISCOVERED in the manager's discovery-state map
 * and pairs its MAC address with the connection.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import io.reactivex.functions.Function

class MarkServicesDiscovered(
    private val owner: ConnectAndBondFunction,
    private val device: RxBleDevice
) :
    Function<RxBleConnection, Pair<String, RxBleConnection>>
{
    override fun apply(validConnection: RxBleConnection): Pair<String, RxBleConnection>
    {
        owner.owner.manager.bleDeviceDiscoveryStates.value?.let {
            // A copy is updated and re-emitted; with no map in the relay, nothing is recorded but
            // the pair is still returned.
            val map = it.toMutableMap()
            map[device.macAddress] = DiscoveryState.SERVICES_AND_CHARACTERISTICS_DISCOVERED
            owner.owner.manager.bleDeviceDiscoveryStates.accept(map)
        }
        return Pair(device.macAddress, validConnection)
    }
}

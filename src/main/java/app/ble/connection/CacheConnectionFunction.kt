/*
 * Stores an established connection under the device's MAC address in the manager's connections
 * store. It returns the same connection unchanged, so it can sit inside a stream without altering
 * what flows on.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import io.reactivex.functions.Function

class CacheConnectionFunction(
    private val owner: ConnectAndBondFunction,
    private val device: RxBleDevice
) :
    Function<RxBleConnection, RxBleConnection>
{

    override fun apply(connection: RxBleConnection): RxBleConnection
    {
        owner.owner.manager.connections.put(device.macAddress, connection)
        // Return the connection to the next block
        return connection
    }
}

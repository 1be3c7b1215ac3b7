package app.ble.connection

import com.polidea.rxandroidble2.RxBleConnection as ClientConnection
import com.polidea.rxandroidble2.RxBleDevice as ClientDevice
import io.reactivex.functions.Function

class CacheConnectionFunction(
    private val owner: ConnectAndBondFunction,
    private val device: ClientDevice
) :
    Function<ClientConnection, ClientConnection>
{

    override fun apply(connection: ClientConnection): ClientConnection
    {
        // Keyed by MAC address; a later connection for the same device replaces the earlier entry.
        owner.owner.manager.connections.put(device.macAddress, connection)
        // Return the connection to the next block
        return connection
    }
}

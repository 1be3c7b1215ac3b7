/*
 * Runs GATT service discovery on an open connection and passes the result through
 * DiscoverServicesFunction, then DiscoverServicesListFunction, both built on the manager. It emits
 * the same connection at the end, so a chain using this step carries on with the connection, not
 * the discovery result.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.Single
import io.reactivex.functions.Function

/** GATT service discovery, mapped back to the connection. */
class ServiceDiscoveryStep(private val owner: ConnectAndBondFunction) :
    Function<RxBleConnection, Single<RxBleConnection>>
{
    override fun apply(connection: RxBleConnection): Single<RxBleConnection>
    {
        // Both flatMap steps must succeed before the connection is emitted; an error in either
        // ends the Single without one.
        val discoveryObservable = connection.discoverServices()
            .flatMap(DiscoverServicesFunction(owner.owner.manager))
            .flatMap(DiscoverServicesListFunction(owner.owner.manager))
            // Map the result to the connection object.
            .map(ConstantConnectionFunction(connection))

        return discoveryObservable
    }
}

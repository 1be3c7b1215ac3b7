package app.ble.connection

import app.ble.GattService
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function

internal class DiscoverServicesFunction(
        @Suppress("UNUSED_PARAMETER") private val owner: BleConnectionManager) : Function<p.g.a.p0, Single<p.g.a.p0>> {

    override fun apply(rxBleDeviceServices: p.g.a.p0): Single<p.g.a.p0> {
        // Each GattService must be found. One missing service fails the whole Single. On success
        // the input services object is passed on unchanged.
        return Observable.fromIterable(GattService.values().toList())
                .flatMapSingle(GattServiceFetchFunction(rxBleDeviceServices))
                .toList()
                .map(ConstantServicesFunction(rxBleDeviceServices))
    }
}

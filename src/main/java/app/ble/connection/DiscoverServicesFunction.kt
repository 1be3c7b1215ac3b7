/*
 * Checks that every GattService can be found among the device's services, and yields that same
 * services object once all lookups succeed.
 */
package app.ble.connection

import app.bluetooth.GattService
import com.polidea.rxandroidble2.RxBleDeviceServices
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function

internal class DiscoverServicesFunction(
        @Suppress("UNUSED_PARAMETER") private val owner: BleConnectionManager) : Function<RxBleDeviceServices, Single<RxBleDeviceServices>> {

    override fun apply(rxBleDeviceServices: RxBleDeviceServices): Single<RxBleDeviceServices> {
        // Each lookup is a Single, and toList waits for all of them, so one failed lookup fails
        // the whole result. On success the list is replaced by the input services.
        return Observable.fromIterable(GattService.values().toList())
                .flatMapSingle(GattServiceFetchFunction(rxBleDeviceServices))
                .toList()
                .map(ConstantServicesFunction(rxBleDeviceServices))
    }
}

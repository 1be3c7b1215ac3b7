/*
 * Looks up every characteristic of every GattService among the discovered services and collects
 * them into one list.
 */
package app.ble.connection

import android.bluetooth.BluetoothGattCharacteristic
import app.bluetooth.GattService
import com.polidea.rxandroidble2.RxBleDeviceServices
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function

internal class DiscoverServicesListFunction(
        @Suppress("UNUSED_PARAMETER") private val owner: BleConnectionManager) : Function<RxBleDeviceServices, Single<List<BluetoothGattCharacteristic>>> {

    override fun apply(rxBleDeviceServices: RxBleDeviceServices): Single<List<BluetoothGattCharacteristic>> {
        // The characteristics of all services are flattened first. flatMapSingle may complete
        // lookups out of order, so the list order need not match enum order, and any failed lookup
        // fails the Single.
        return Observable.fromIterable(GattService.values()
                .flatMap { it.characteristics })
                .flatMapSingle(ReadCharacteristicFunction(rxBleDeviceServices))
                .toList()
    }
}

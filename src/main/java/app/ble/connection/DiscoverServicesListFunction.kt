package app.ble.connection

import android.bluetooth.BluetoothGattCharacteristic
import app.ble.GattService
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function

internal class DiscoverServicesListFunction(
        @Suppress("UNUSED_PARAMETER") private val owner: BleConnectionManager) : Function<p.g.a.p0, Single<List<BluetoothGattCharacteristic>>> {

    override fun apply(rxBleDeviceServices: p.g.a.p0): Single<List<BluetoothGattCharacteristic>> {
        // Reads every characteristic of every GattService. One failed lookup fails the whole list.
        // If no characteristics are defined, the list is empty.
        return Observable.fromIterable(GattService.values()
                .flatMap { it.characteristics })
                .flatMapSingle(ReadCharacteristicFunction(rxBleDeviceServices))
                .toList()
    }
}

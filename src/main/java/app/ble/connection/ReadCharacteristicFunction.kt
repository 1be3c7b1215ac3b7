/*
 * Finds one BleCharacteristic among the discovered services by its uuid and emits the matching
 * platform characteristic. No value is read from the device.
 */
package app.ble.connection

import android.bluetooth.BluetoothGattCharacteristic
import app.ble.gatt.BleCharacteristic
import com.polidea.rxandroidble2.RxBleDeviceServices
import io.reactivex.Single
import io.reactivex.functions.Function
import timber.log.Timber

internal class ReadCharacteristicFunction(private val services: RxBleDeviceServices) : Function<BleCharacteristic, Single<BluetoothGattCharacteristic>> {

    override fun apply(gattCharacteristic: BleCharacteristic): Single<BluetoothGattCharacteristic> {
        Timber.d("Get characteristic $gattCharacteristic")
        val uuid = gattCharacteristic.uuid
        // The uuid is passed as is, whereas GattServiceFetchFunction parses its uuid from a
        // string.
        return services.getCharacteristic(uuid)
    }
}

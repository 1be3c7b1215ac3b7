/*
 * Fetches one GattService from the discovered services by parsing its uuid string.
 */
package app.ble.connection

import android.bluetooth.BluetoothGattService
import app.bluetooth.GattService
import com.polidea.rxandroidble2.RxBleDeviceServices
import io.reactivex.Single
import io.reactivex.functions.Function
import timber.log.Timber
import java.util.UUID

internal class GattServiceFetchFunction(private val services: RxBleDeviceServices) : Function<GattService, Single<BluetoothGattService>> {
    override fun apply(gattService: GattService): Single<BluetoothGattService> {
        Timber.d("Get service $gattService")
        // UUID.fromString throws IllegalArgumentException on a malformed string. The exception
        // escapes apply and fails the stream instead of returning a Single.
        val uuid = UUID.fromString(gattService.uuid)
        return services.getService(uuid)
    }
}

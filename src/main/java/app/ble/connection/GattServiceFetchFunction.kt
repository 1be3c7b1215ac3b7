package app.ble.connection

import android.bluetooth.BluetoothGattService
import app.ble.GattService
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import timber.log.Timber
import java.util.UUID

internal class GattServiceFetchFunction(private val services: p.g.a.p0) : Function<GattService, Single<BluetoothGattService>> {
    override fun apply(gattService: GattService): Single<BluetoothGattService> {
        Timber.d("Get service $gattService")
        // A malformed UUID string throws here at apply time, not as a Single error.
        val uuid = UUID.fromString(gattService.uuid)
        val service = Observable.fromIterable(services.a)
                .filter(p.g.a.n0(services, uuid))
                .firstElement()
        // Built even when the service is found. It is emitted only when no service matches.
        val error = p.g.a.r0.o_2(uuid)
        return service.switchIfEmpty(Single.error(error))
    }
}

/*
 * Wraps a device in a one-item stream that runs StartDiscoveryCallable and fails with a
 * TimeoutException if no item arrives within one second. Otherwise it passes the result through
 * StopDiscoveryFunction.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleDevice
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class DeviceTimeoutMapper(private val owner: BleConnectionManager.Connector) :
    Function<RxBleDevice, Observable<RxBleDevice>>
{
    override fun apply(rxBleDevice: RxBleDevice): Observable<RxBleDevice>
    {
        return Observable.fromCallable(StartDiscoveryCallable(rxBleDevice))
            .timeout(1, TimeUnit.SECONDS)
            .map(StopDiscoveryFunction)
    }
}

package app.ble.connection

import com.polidea.rxandroidble2.RxBleDevice as ClientDevice
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class DeviceTimeoutMapper(private val owner: BleConnectionManager.Connector) :
    Function<ClientDevice, Observable<ClientDevice>>
{
    override fun apply(rxBleDevice: ClientDevice): Observable<ClientDevice>
    {
        // If starting discovery does not return within one second, the stream fails with a timeout
        // instead of mapping.
        return Observable.fromCallable(StartDiscoveryCallable(rxBleDevice))
            .timeout(1, TimeUnit.SECONDS)
            .map(StopDiscoveryFunction)
    }
}

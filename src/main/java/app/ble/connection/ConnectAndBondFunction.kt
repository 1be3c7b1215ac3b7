package app.ble.connection

import com.polidea.rxandroidble2.RxBleDevice
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * Runs per device. The bond receiver must be registered before connecting, because
 * EstablishConnectionFunction reads it with `!!`.
 */
internal class ConnectAndBondFunction(val owner: BleConnectionManager) : Function<RxBleDevice, Observable<Any>> {

    override fun apply(rxBleDevice: RxBleDevice): Observable<Any> {
        return Observable.fromCallable(RegisterBondReceiverCallable(owner, rxBleDevice))
                .flatMap(EstablishConnectionFunction(owner, rxBleDevice))
                .map(CacheConnectionFunction(this, rxBleDevice))
                .delay(2, TimeUnit.SECONDS)
                .flatMapSingle(RequestMtuFunction)
                .flatMapSingle(ServiceDiscoveryStep(this))
                .map(MarkServicesDiscovered(this, rxBleDevice))
                .retryWhen(RetryOnErrorFunction(this, rxBleDevice))
                .onErrorResumeNext(ConnectionErrorFallback(this, rxBleDevice))
                .doOnError(ConnectionErrorLogger(this, rxBleDevice))
                .doOnDispose(ConnectionCleanupAction(this, rxBleDevice))
    }
}

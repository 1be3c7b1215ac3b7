/*
 * Builds one device's connect pipeline: register a bond receiver, connect and wait for bonding,
 * cache the connection, wait two seconds, request the MTU, discover services, then mark them
 * discovered. Errors go through a retry policy and then a fallback, and cleanup runs on error or
 * on disposal.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleDevice
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class ConnectAndBondFunction(val owner: BleConnectionManager.Connector) : Function<RxBleDevice, Observable<Any>> {

    override fun apply(rxBleDevice: RxBleDevice): Observable<Any> {
        // fromCallable runs the receiver registration at subscription, so the receiver is in
        // bondReceivers before EstablishConnectionFunction reads it with !!.
        return Observable.fromCallable(RegisterBondReceiverCallable(owner.manager, rxBleDevice))
                .flatMap(EstablishConnectionFunction(owner.manager, rxBleDevice))
                .map(CacheConnectionFunction(this, rxBleDevice))
                .delay(2, TimeUnit.SECONDS)
                .flatMapSingle(RequestMtuFunction)
                .flatMapSingle(ServiceDiscoveryStep(this))
                .map<Any>(MarkServicesDiscovered(this, rxBleDevice))
                .retryWhen(RetryOnErrorFunction(this, rxBleDevice))
                .onErrorResumeNext(ConnectionErrorFallback(this, rxBleDevice))
                .doOnError(DisconnectCleanup(this, rxBleDevice))
                .doOnDispose(ConnectionCleanupAction(this, rxBleDevice))
    }
}

/*
 * Has the shape of a retryWhen handler: each upstream error is mapped through
 * ConnectionErrorHandler for this device's address, with unbounded concurrency and without
 * delaying errors.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleDevice
import io.reactivex.Observable
import io.reactivex.functions.Function

class RetryOnErrorFunction(
    private val owner: ConnectAndBondFunction,
    private val device: RxBleDevice
) :
    Function<Observable<Throwable>, Observable<Any>>
{
    override fun apply(errorObservable: Observable<Throwable>): Observable<Any>
    {
        return errorObservable.flatMap(
                ConnectionErrorHandler(owner.owner.manager, device.macAddress),
                false,
                Integer.MAX_VALUE,
            )
    }
}

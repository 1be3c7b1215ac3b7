package app.ble.connection

import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.Single
import io.reactivex.functions.Function

/** Requests an MTU of 247 and passes the connection object through. */
object RequestMtuFunction : Function<RxBleConnection, Single<RxBleConnection>>
{
    override fun apply(connection: RxBleConnection): Single<RxBleConnection>
    {
        // If the MTU request fails, the error propagates and no connection is emitted.
        return connection.requestMtu(247)
            // The emitted MTU value is ignored.
            .map(ConnectionPassThrough(connection))
    }
}

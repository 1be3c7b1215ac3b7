package app.ble.connection

import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.functions.Function

/** Passes the connection through unchanged, ignoring the emitted value – used for MTU negotiation. */
class ConnectionPassThrough(private val connection: RxBleConnection) :
    Function<Int, RxBleConnection>
{
    /**
     * Lets a Single<Int> map back to the connection captured at construction.
     */
    override fun apply(it: Int): RxBleConnection
    {
        return connection
    }
}

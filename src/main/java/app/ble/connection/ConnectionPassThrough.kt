package app.ble.connection

import com.polidea.rxandroidble2.RxBleConnection as ClientConnection
import io.reactivex.functions.Function

/** Passes the connection through unchanged, ignoring the emitted value – used for MTU negotiation. */
class ConnectionPassThrough(private val connection: ClientConnection) :
    Function<Int, ClientConnection>
{
    /**
     * Lets a Single<Int> map back to the connection captured at construction.
     */
    override fun apply(it: Int): ClientConnection
    {
        return connection
    }
}

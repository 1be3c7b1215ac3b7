/*
 * Ignores the collected list and returns the stored connection, turning a finished list step back
 * into that connection.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.functions.Function

internal class ConstantConnectionFunction(private val connection: RxBleConnection) : Function<List<*>, RxBleConnection> {
    override fun apply(it: List<*>): RxBleConnection {
        return connection
    }
}

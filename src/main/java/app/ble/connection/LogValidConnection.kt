/*
 * Logs the address from an address-and-connection pair as a side effect, and does not use the
 * connection.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.functions.Consumer
import kotlin.Pair
import timber.log.Timber

internal object LogValidConnection : Consumer<Pair<String, RxBleConnection>> {
    override fun accept(validConnection: Pair<String, RxBleConnection>) {
        Timber.d("New valid connection for ${validConnection.first}")
    }
}

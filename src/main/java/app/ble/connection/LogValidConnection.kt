package app.ble.connection

import io.reactivex.functions.Consumer
import kotlin.Pair
import timber.log.Timber

/**
 * Logs only the key in `first`; the connection itself is not printed.
 */
internal object LogValidConnection : Consumer<Pair<String, p.g.a.l0>> {
    override fun accept(validConnection: Pair<String, p.g.a.l0>) {
        Timber.d("New valid connection for ${validConnection.first}")
    }
}

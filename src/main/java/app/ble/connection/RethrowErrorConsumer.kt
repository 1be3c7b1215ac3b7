/*
 * Rethrows any error it is handed, so using it as an error callback propagates the error rather
 * than swallowing it.
 */
package app.ble.connection

import io.reactivex.functions.Consumer

internal object RethrowErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(error: Throwable) {
        throw error
    }
}

/*
 * Logs each Throwable it receives at error level through Timber and rethrows nothing.
 */
package app

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Logs an error that ended a subscription.
 */
object DefaultErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.e(throwable)
    }
}

/*
 * Deferred call that logs its fixed message to Timber at debug level each time it is invoked.
 */
package app.device.log

import timber.log.Timber

internal class LogMessageLambda(private val message: String) :
    () -> Unit {

    override fun invoke() {
        Timber.d(message)
    }
}

/*
 * Gives RxJava's undeliverable errors somewhere to go: the debug log and the error reporter.
 */
package app.lifecycle

import android.content.Context
import app.bluetooth.util.isDebug
import app.device.log.AppCenterErrorReporter
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Takes the errors RxJava could not deliver to any subscriber: they are logged and reported
 * instead of ending the app.
 */
class UncaughtErrorHandler(private val context: Context) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.e(throwable, "Undeliverable error")
        // A new reporter is built for each error and run at once; the debug flag is read from the
        // context on every call.
        AppCenterErrorReporter(context.isDebug(), throwable, "Undeliverable error", null).invoke()
    }
}

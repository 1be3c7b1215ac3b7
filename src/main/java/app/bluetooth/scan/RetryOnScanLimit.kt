package app.bluetooth.scan

import java.util.Date
import java.util.concurrent.TimeUnit
import com.polidea.rxandroidble2.exceptions.BleScanException
import io.reactivex.Observable
import io.reactivex.functions.Function
import timber.log.Timber

internal object RetryOnScanLimit : Function<Throwable, Observable<*>> {
    override fun apply(error: Throwable): Observable<*> {
        // Milliseconds from now until the retryDateSuggestion; null for any other error.
        val remainingBackoffMillis = (error as? BleScanException)
            ?.retryDateSuggestion
            ?.let { it.time - Date().time }

        return if (remainingBackoffMillis != null) {
            // A time already past counts as 0, plus 1 s margin: 3000 ms left gives 4000, -500
            // gives 1000.
            val retryDelay = remainingBackoffMillis.coerceAtLeast(0L) + 1000L
            Timber.e(error, "Scan limit reached, will be retried in $retryDelay ms")
            // Emitting an item after the delay triggers the retry
            Observable.just(error).delay(retryDelay, TimeUnit.MILLISECONDS)
        } else {
            // Other errors are passed on unchanged and end the retry.
            Observable.error<Any>(error)
        }
    }
}

package app.bluetooth.scan

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Maps each scan error to a delayed retry signal if it was caused by a scan limit, else to the error itself.
 */
internal object ScanErrorRetrier : Function<Observable<Throwable>, Observable<*>> {
    /**
     * Every upstream error goes through RetryOnScanLimit; none are filtered here.
     */
    override fun apply(errorObservable: Observable<Throwable>): Observable<*> {
        return errorObservable
            .flatMap(RetryOnScanLimit, false, Int.MAX_VALUE)
    }
}

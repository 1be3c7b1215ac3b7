package app.bluetooth.scan

import r.a.j
import r.a.y.f

/**
 * Maps each scan error to a delayed retry signal if it was caused by a scan limit, else to the error itself.
 */
internal object ScanErrorRetrier : f<j<Throwable>, j<*>> {
    /**
     * Every upstream error goes through RetryOnScanLimit; none are filtered here.
     */
    override fun b(errorObservable: j<Throwable>): j<*> {
        return errorObservable
            .x(RetryOnScanLimit, false, Int.MAX_VALUE)
    }
}

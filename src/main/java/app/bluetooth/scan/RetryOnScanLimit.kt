package app.bluetooth.scan

import java.util.Date
import java.util.concurrent.TimeUnit
import p.g.a.r0.n_2
import r.a.j
import r.a.y.f
import r.a.z.e.e.j0
import r.a.z.e.e.v_2
import y.a.a.d

internal object RetryOnScanLimit : f<Throwable, j<*>> {
    override fun b(error: Throwable): j<*> {
        // Milliseconds from now until the time in c; null for any other error.
        val remainingBackoffMillis = (error as? n_2)
            ?.c
            ?.let { it.time - Date().time }

        return if (remainingBackoffMillis != null) {
            // A time already past counts as 0, plus 1 s margin: 3000 ms left gives 4000, -500
            // gives 1000.
            val retryDelay = remainingBackoffMillis.coerceAtLeast(0L) + 1000L
            d.c(error, "Scan limit reached, will be retried in $retryDelay ms")
            // Emitting an item after the delay triggers the retry
            j0(error).l(retryDelay, TimeUnit.MILLISECONDS)
        } else {
            // Other errors are passed on unchanged and end the retry.
            v_2<Any>(r.a.z.b.a.j(error))
        }
    }
}

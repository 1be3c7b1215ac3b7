package app.bluetooth.scan

import android.os.ParcelUuid
import app.bluetooth.GattService
import app.di.AppComponentImpl
import app.di.AppInjector
import p.g.a.t0.c
import p.g.a.t0.e
import p.g.a.t0.f
import r.a.j
import kotlin.LazyThreadSafetyMode

internal class ServiceScanner : DeviceScanner {

    // Scan mode 2 (low latency), callback type 1 (all matches), no report delay.
    private val scanSettings by lazy(LazyThreadSafetyMode.NONE) {
        f(2, 1, 0L, 1, 3, true)
    }

    /**
     * Each service gives one filter on its UUID alone; an empty list passes no filters to d.
     */
    override fun scan(gattServices: List<GattService>): j<e> {
        @Suppress("SpreadOperator")
        val filters = gattServices.map { gattService ->
            // Filter on the service UUID only
            c(null, null, ParcelUuid.fromString(gattService.uuid), null, null, null, null, -1, null, null)
        }.toTypedArray()

        // The client comes from the provider on every call instead of being kept by this scanner.
        return (AppInjector.appComponent as AppComponentImpl)
            .rxBleClientProvider
            .get()
            .d(scanSettings, *filters)
    }
}

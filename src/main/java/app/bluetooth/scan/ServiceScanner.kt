package app.bluetooth.scan

import android.os.ParcelUuid
import app.bluetooth.GattService
import app.di.AppComponentImpl
import app.di.ComponentHolder
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import io.reactivex.Observable
import kotlin.LazyThreadSafetyMode

internal class ServiceScanner : DeviceScanner {

    // Scan mode 2 (low latency), callback type 1 (all matches), no report delay.
    private val scanSettings by lazy(LazyThreadSafetyMode.NONE) {
        ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build()
    }

    /**
     * Each service gives one filter on its UUID alone; an empty list passes no filters to scanBleDevices.
     */
    override fun startScan(gattServices: List<GattService>): Observable<ScanResult> {
        @Suppress("SpreadOperator")
        val filters = gattServices.map { gattService ->
            // Filter on the service UUID only
            ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(gattService.uuid)).build()
        }.toTypedArray()

        // The client comes from the provider on every call instead of being kept by this scanner.
        return (ComponentHolder.instance as AppComponentImpl)
            .rxBleClientProvider
            .get()
            .scanBleDevices(scanSettings, *filters)
    }
}

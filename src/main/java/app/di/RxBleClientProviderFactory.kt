package app.di

import app.ble.connection.BleConnectionManager
import com.polidea.rxandroidble2.RxBleClient
import javax.inject.Provider

class RxBleClientProviderFactory(
    private val module: RxBleModule,
    private val rxBleClientProvider: Provider<RxBleClient>,
) : Provider<BleConnectionManager> {
    /**
     * Wraps the supplied client in a new BleConnectionManager on each call.
     */
    override fun get(): BleConnectionManager = BleConnectionManager(rxBleClientProvider.get())
}

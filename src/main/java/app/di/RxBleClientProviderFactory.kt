package app.di

import app.ble.connection.BleConnectionManager
import p.g.a.f0
import javax.inject.Provider

class RxBleClientProviderFactory(
    private val module: RxBleModule,
    private val rxBleClientProvider: Provider<f0>,
) : Provider<BleConnectionManager> {
    /**
     * Wraps the supplied client in a new BleConnectionManager on each call.
     */
    override fun get(): BleConnectionManager = BleConnectionManager(rxBleClientProvider.get())
}

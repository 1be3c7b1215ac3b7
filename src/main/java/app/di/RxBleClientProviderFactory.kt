/*
 * Binds BluetoothGateway to a BleConnectionManager wrapped around the provided RxBleClient. The
 * override narrows the return type to BleConnectionManager, which is accepted because that class
 * is a BluetoothGateway.
 */
package app.di

import app.ble.connection.BleConnectionManager
import app.ble.connection.BluetoothGateway
import app.di.ApplicationModule as RxBleModule
import com.polidea.rxandroidble2.RxBleClient
import javax.inject.Provider

class RxBleClientProviderFactory(
    private val module: RxBleModule,
    private val rxBleClientProvider: Provider<RxBleClient>,
) : Provider<BluetoothGateway> {
    override fun get(): BleConnectionManager = BleConnectionManager(rxBleClientProvider.get())
}

/*
 * Cancels any ongoing Bluetooth discovery as a side effect and returns the device unchanged, for
 * use in a map step.
 */
package app.ble.connection

import app.bluetooth.util.retrieveBluetoothAdapter
import app.di.AppComponentImpl
import app.di.ComponentHolder
import com.polidea.rxandroidble2.RxBleDevice
import io.reactivex.functions.Function

internal object StopDiscoveryFunction : Function<RxBleDevice, RxBleDevice> {

    override fun apply(it: RxBleDevice): RxBleDevice {
        val appComponent = ComponentHolder.instance as AppComponentImpl
        val bluetoothAdapter = appComponent.context.retrieveBluetoothAdapter()
        // With no adapter, nothing is cancelled and the device still passes through.
        bluetoothAdapter?.cancelDiscovery()
        return it
    }
}

package app.ble.connection

import app.bluetooth.util.retrieveBluetoothAdapter
import app.di.AppComponentImpl
import app.di.ComponentHolder
import io.reactivex.functions.Function

internal object StopDiscoveryFunction : Function<p.g.a.m0, p.g.a.m0> {

    override fun apply(it: p.g.a.m0): p.g.a.m0 {
        val appComponent = ComponentHolder.instance as AppComponentImpl
        // Discovery is cancelled before connecting. If there is no adapter this step is skipped,
        // and the device always passes through unchanged.
        val bluetoothAdapter = appComponent.context.retrieveBluetoothAdapter()
        bluetoothAdapter?.cancelDiscovery()
        return it
    }
}

package app.ble.connection

import io.reactivex.functions.Function

internal class SaveConnectionFunction(private val connectionFunction: EstablishConnectionFunction) : Function<p.g.a.l0, p.g.a.l0> {
    override fun apply(connection: p.g.a.l0): p.g.a.l0 {
        val owner = connectionFunction.owner
        val deviceAddress = connectionFunction.rxBleDevice.a()
        // Runs only for bonded connections. It drops the bond receiver and passes the connection
        // through unchanged.
        owner.releaseBondReceiver(deviceAddress)
        return connection
    }
}

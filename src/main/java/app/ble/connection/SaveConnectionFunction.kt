/*
 * Passes each connection through unchanged after releasing the bond receiver for its device, using
 * the owner and device of its EstablishConnectionFunction.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.functions.Function

internal class SaveConnectionFunction(private val connectionFunction: EstablishConnectionFunction) : Function<RxBleConnection, RxBleConnection> {
    override fun apply(connection: RxBleConnection): RxBleConnection {
        val owner = connectionFunction.owner
        val deviceAddress = connectionFunction.rxBleDevice.macAddress
        owner.releaseBondReceiver(deviceAddress)
        return connection
    }
}

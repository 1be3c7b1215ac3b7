/*
 * An error Consumer that ignores the Throwable itself and calls the manager's removeDevice for
 * this device's MAC address.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleDevice
import io.reactivex.functions.Consumer

class DisconnectCleanup(private val owner: ConnectAndBondFunction, private val device: RxBleDevice) :
    Consumer<Throwable>
{
    override fun accept(t: Throwable?)
    {
        owner.owner.manager.removeDevice(device.macAddress)
    }

}

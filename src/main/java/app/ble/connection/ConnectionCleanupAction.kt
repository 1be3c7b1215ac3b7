/*
 * An Action that, when run, calls the manager's removeDevice with this device's MAC address.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleDevice
import io.reactivex.functions.Action

class ConnectionCleanupAction(
    private val owner: ConnectAndBondFunction,
    private val device: RxBleDevice
) :
    Action
{
    override fun run()
    {
        owner.owner.manager.removeDevice(device.macAddress)
    }
}

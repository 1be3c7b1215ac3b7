package app.ble.connection

import com.polidea.rxandroidble2.RxBleDevice as ClientDevice
import io.reactivex.functions.Action

class ConnectionCleanupAction(
    private val owner: ConnectAndBondFunction,
    private val device: ClientDevice
) :
    Action
{
    override fun run()
    {
        // Removes the device by MAC address each time this action runs.
        owner.owner.manager.removeDevice(device.macAddress)
    }
}

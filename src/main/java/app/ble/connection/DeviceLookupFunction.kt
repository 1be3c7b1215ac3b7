/*
 * Maps a MAC address to an RxBleDevice, reusing one already held in savedBleDevicesRelay when
 * present, else creating it through rxBleClient and appending it to the relay's list.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleDevice
import io.reactivex.functions.Function
import timber.log.Timber

class DeviceLookupFunction(private val owner: BleConnectionManager.Connector) :
    Function<String, RxBleDevice>
{

    override fun apply(address: String): RxBleDevice
    {
        Timber.d("Start connection process for $address")

        // 1.  Return the known device, or create a new one if needed.
        val connected = owner.manager.savedBleDevicesRelay.value?.find { it.macAddress == address }
        if (connected != null) return connected
        // If the relay holds no list yet, the new device is returned but not tracked.
        val device: RxBleDevice = owner.manager.rxBleClient.getBleDevice(address)

        // 2.  Ensure it is tracked.
        owner.manager.savedBleDevicesRelay.value
            ?.let { owner.manager.savedBleDevicesRelay.accept(it + device) }

        return device
    }
}

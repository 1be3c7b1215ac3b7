/*
 * Keeps a device when its address is in the handler's address set; a null set lets every device
 * through.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleDevice
import io.reactivex.functions.Predicate

internal class SavedDeviceFilter(private val filterHolder: ConnectionStateHandler) : Predicate<RxBleDevice> {
    override fun test(savedBleDevice: RxBleDevice): Boolean {
        val addresses = filterHolder.addresses
        return addresses?.contains(savedBleDevice.bluetoothDevice.address) ?: true
    }
}

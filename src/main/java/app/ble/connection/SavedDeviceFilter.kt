package app.ble.connection

import io.reactivex.functions.Predicate

internal class SavedDeviceFilter(private val filterHolder: ConnectionStateHandler) : Predicate<p.g.a.m0> {
    override fun test(savedBleDevice: p.g.a.m0): Boolean {
        val addresses = filterHolder.addresses
        // Null `addresses` lets every device through; otherwise only listed addresses pass.
        return addresses?.contains(savedBleDevice.d().address) ?: true
    }
}

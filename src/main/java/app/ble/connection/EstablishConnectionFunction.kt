package app.ble.connection

import android.bluetooth.BluetoothDevice
import app.ble.UnsupportedDeviceError
import app.bluetooth.util.toBondState
import io.reactivex.Observable
import io.reactivex.functions.Function
import timber.log.Timber

internal class EstablishConnectionFunction(val owner: BleConnectionManager, val rxBleDevice: p.g.a.m0) : Function<Unit, Observable<p.g.a.l0>> {
    override fun apply(it: Unit): Observable<p.g.a.l0> {
        // Throws NullPointerException if no receiver was registered for this address first.
        val bondStateRelay = owner.bondReceivers[rxBleDevice.a()]!!.bondStateRelay
        // Seeding with the current bond state lets combineLatest emit before any bond broadcast
        // arrives.
        val currentBondState: Observable<BondState> = bondStateRelay.startWith(rxBleDevice.d().bondState.toBondState())
        val connection = if (rxBleDevice.e() == p.g.a.l0.a.CONNECTED || rxBleDevice.e() == p.g.a.l0.a.CONNECTING) {
            Timber.d("Device $rxBleDevice already connected, not connecting again")
            // With an empty source, combineLatest completes without emitting anything.
            Observable.empty<p.g.a.l0>()
        } else if (rxBleDevice.d().type != BluetoothDevice.DEVICE_TYPE_UNKNOWN) {
            Timber.d("Connect $rxBleDevice...")
            rxBleDevice.c(true)
        } else {
            // Devices of unknown type fail with UnsupportedDeviceError.
            Observable.error<p.g.a.l0>(UnsupportedDeviceError(rxBleDevice.a()))
        }
        return Observable.combineLatest(
                currentBondState, connection, BondAndConnectionZip)
                .flatMap(LogBondAndConnection)
                .map(SaveConnectionFunction(this))
    }
}

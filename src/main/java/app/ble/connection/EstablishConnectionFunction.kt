/*
 * Opens a connection to one device and emits it only while the device is bonded, releasing the
 * bond receiver on each emitted connection. It reads the receiver that
 * RegisterBondReceiverCallable stored, so that callable must run first.
 */
package app.ble.connection

import android.bluetooth.BluetoothDevice
import app.ble.gatt.DeviceUnknownError as UnsupportedDeviceError
import app.bluetooth.util.toBondState
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import io.reactivex.Observable
import io.reactivex.functions.Function
import timber.log.Timber

internal class EstablishConnectionFunction(val owner: BleConnectionManager, val rxBleDevice: RxBleDevice) : Function<Unit, Observable<RxBleConnection>> {
    override fun apply(it: Unit): Observable<RxBleConnection> {
        // The !! throws if no receiver is registered for this address.
        val bondStateRelay = owner.bondReceivers[rxBleDevice.macAddress]!!.bondStateRelay
        // startWith seeds the stream with the current bond state, so combineLatest can emit before
        // any bond broadcast arrives.
        val currentBondState: Observable<BondState> = bondStateRelay.startWith(toBondState(rxBleDevice.bluetoothDevice.bondState))
        // A device that is already connecting or connected gets an empty stream, so combineLatest
        // completes without emitting.
        val connection = if (rxBleDevice.connectionState == RxBleConnection.RxBleConnectionState.CONNECTED || rxBleDevice.connectionState == RxBleConnection.RxBleConnectionState.CONNECTING) {
            Timber.d("Device $rxBleDevice already connected, not connecting again")
            Observable.empty<RxBleConnection>()
        } else if (rxBleDevice.bluetoothDevice.type != BluetoothDevice.DEVICE_TYPE_UNKNOWN) {
            Timber.d("Connect $rxBleDevice...")
            rxBleDevice.establishConnection(true)
        } else {
            // A device of unknown type fails at once.
            Observable.error<RxBleConnection>(UnsupportedDeviceError(rxBleDevice.macAddress))
        }
        // Every bond or connection change re-emits the pair, and LogBondAndConnection passes the
        // connection on only when the bond state is BONDED.
        return Observable.combineLatest(
                currentBondState, connection, BondAndConnectionZip)
                .flatMap(LogBondAndConnection)
                .map(SaveConnectionFunction(this))
    }
}

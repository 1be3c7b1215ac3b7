/*
 * Registers a new bond-state receiver for one device and stores it in the owner's bondReceivers
 * map, where EstablishConnectionFunction later reads it.
 */
package app.ble.connection

import android.bluetooth.BluetoothDevice
import android.content.IntentFilter
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.bluetooth.util.toBondState
import com.polidea.rxandroidble2.RxBleDevice
import timber.log.Timber
import java.util.concurrent.Callable

internal class RegisterBondReceiverCallable(private val owner: BleConnectionManager,
        private val rxBleDevice: RxBleDevice) : Callable<Unit> {

    override fun call() {
        val deviceAddress = rxBleDevice.macAddress
        // Any receiver held for this address is released before a new one replaces it in the map.
        owner.releaseBondReceiver(deviceAddress)
        Timber.d("Register bond receiver for $deviceAddress")
        val bondStateReceiver = BondStateReceiver(deviceAddress)
        val appComponent = ComponentHolder.instance as AppComponentImpl
        // The filter limits delivery to ACTION_BOND_STATE_CHANGED broadcasts, and the receiver is
        // registered on the application component's context.
        appComponent.context.registerReceiver(bondStateReceiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
        owner.bondReceivers[deviceAddress] = bondStateReceiver
        Timber.d("connectAndWaitForBond, bond state is currently ${toBondState(rxBleDevice.bluetoothDevice.bondState)}")
    }
}

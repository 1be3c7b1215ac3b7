/*
 * Filters system bond-state broadcasts down to one device address and republishes real changes as
 * BondState values on bondStateRelay. Intents for other devices are dropped, and so are unchanged
 * states and states mapped to UNKNOWN, which are logged first.
 */
package app.ble.connection

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothDevice.ACTION_BOND_STATE_CHANGED
import android.bluetooth.BluetoothDevice.EXTRA_BOND_STATE
import android.bluetooth.BluetoothDevice.EXTRA_DEVICE
import android.bluetooth.BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bluetooth.util.toBondState
import com.jakewharton.rxrelay2.PublishRelay
import timber.log.Timber

class BondStateReceiver(private val deviceAddress: String) : BroadcastReceiver()
{

    /**
     * A PublishRelay keeps no last value, so late subscribers miss earlier changes.
     */
    val bondStateRelay: PublishRelay<BondState> = PublishRelay.create()
    override fun onReceive(context: Context, intent: Intent)
    {
        when (intent.action)
        {
            ACTION_BOND_STATE_CHANGED ->
            {
                intent.getParcelableExtra<BluetoothDevice>(EXTRA_DEVICE)?.also {
                    // Case-sensitive exact match on the address string.
                    if (it.address != deviceAddress) return

                    // Missing extras read as -1, so two missing extras compare equal and are
                    // dropped below.
                    val latestBondState = intent.getIntExtra(EXTRA_BOND_STATE, -1)
                    val previousBondState = intent.getIntExtra(EXTRA_PREVIOUS_BOND_STATE, -1)
                    "Update to bond state received for $deviceAddress: bondState is now $latestBondState, was $previousBondState"
                        .also(Timber::d)
                    if (latestBondState == previousBondState) return

                    val state = toBondState(latestBondState)

                    // Codes that map to UNKNOWN are never emitted.
                    if (state == BondState.UNKNOWN) return

                    bondStateRelay.accept(state)
                }
            }
        }
    }
}

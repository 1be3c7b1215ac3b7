/*
 * Starts classic Bluetooth discovery on the adapter found through the app context as a side
 * effect, then returns the RxBleDevice it was built with.
 */
package app.ble.connection;

import android.bluetooth.BluetoothAdapter;

import java.util.concurrent.Callable;

import app.di.AppComponentImpl;
import app.di.ComponentHolder;
import app.bluetooth.util.BleUtilsKt;
import com.polidea.rxandroidble2.RxBleDevice;

public final class StartDiscoveryCallable implements Callable<RxBleDevice> {

    public final RxBleDevice result;

    @Override
    public RxBleDevice call() {
        // ComponentHolder must already be set and must hold an AppComponentImpl; otherwise
        // getInstance throws or the cast fails.
        BluetoothAdapter btAdapter = BleUtilsKt.retrieveBluetoothAdapter(((AppComponentImpl) ComponentHolder.getInstance()).getContext());
        if (btAdapter != null) {
            btAdapter.startDiscovery();
        }
        return result;
    }

    public StartDiscoveryCallable(RxBleDevice result) {
        this.result = result;
    }
}

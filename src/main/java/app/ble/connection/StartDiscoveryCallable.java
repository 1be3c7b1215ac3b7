package app.ble.connection;

import android.bluetooth.BluetoothAdapter;

import java.util.concurrent.Callable;

import app.di.AppComponentImpl;
import app.di.ComponentHolder;
import app.bluetooth.util.BleUtilsKt;
import p.g.a.m0;

/**
 * Starts Bluetooth discovery when called and returns the stored result unchanged.
 */
public final class StartDiscoveryCallable<V> implements Callable {

    public final m0 result;

    @Override
    public Object call() {
        // Throws if ComponentHolder.instance has not been set.
        BluetoothAdapter btAdapter = BleUtilsKt.retrieveBluetoothAdapter(((AppComponentImpl) ComponentHolder.getInstance()).getContext());
        // With no adapter, discovery is skipped but the result is still returned.
        if (btAdapter != null) {
            btAdapter.startDiscovery();
        }
        return result;
    }

    public StartDiscoveryCallable(m0 result) {
        this.result = result;
    }
}

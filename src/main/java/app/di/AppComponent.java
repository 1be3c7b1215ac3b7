package app.di;

import android.content.Context;

import app.ble.connection.BluetoothGateway;

/**
 * Declares the bindings read without a cast; callers cast it to AppComponentImpl to reach the others.
 */
public interface AppComponent {

    BluetoothGateway getBluetoothGateway();

    Context getContext();
}

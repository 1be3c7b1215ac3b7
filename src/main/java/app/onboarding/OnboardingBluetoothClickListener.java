/*
 * Click handler bound to one Bluetooth error value when it is built; it reacts only when that
 * value is BLUETOOTH_NOT_ENABLED.
 */
package app.onboarding;

import android.view.View;

import app.onboarding.location.LocationEvent;
import app.onboarding.location.OnboardingState;
import app.error.BluetoothError;
import app.bluetooth.util.Store;

import com.garrorio.thermomixfriend.presentation.onboarding.OnboardingActivity;

public final class OnboardingBluetoothClickListener implements View.OnClickListener {
    public final OnboardingActivity activity;
    public final BluetoothError bluetoothState;

    public OnboardingBluetoothClickListener(OnboardingActivity activity, BluetoothError bluetoothState) {
        this.activity = activity;
        this.bluetoothState = bluetoothState;
    }

    @Override
    public final void onClick(View v) {
        OnboardingActivity activity = this.activity;
        BluetoothError bluetoothState = this.bluetoothState;
        // Any other error value, or a null store, makes the click do nothing; the matching case
        // sends Initialize to the onboarding store.
        if (bluetoothState == BluetoothError.BLUETOOTH_NOT_ENABLED) {
            Store<OnboardingState, LocationEvent> store = activity.getStore();
            if (store != null) {
                store.send(LocationEvent.Initialize.INSTANCE);
            }
        }
    }
}

/*
 * Click handler that asks the onboarding store to request location permission and hands the store
 * the activity's permissions helper.
 */
package app.onboarding;

import android.view.View;

import app.onboarding.location.LocationEvent;
import app.onboarding.location.OnboardingState;
import app.bluetooth.util.Store;

import com.garrorio.thermomixfriend.presentation.onboarding.OnboardingActivity;

public final class OnboardingClickListener implements View.OnClickListener {
    public final OnboardingActivity activity;

    public OnboardingClickListener(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        OnboardingActivity activity = this.activity;
        Store<OnboardingState, LocationEvent> store = activity.getStore();
        if (store != null) {
            // The activity's lazy holder supplies the object cast to RxPermissions and carried
            // inside the event; a null store skips the request.
            store.send(new LocationEvent.RequestLocationPermission((com.tbruyelle.rxpermissions2.RxPermissions) activity.activityLazy.getValue()));
        }
    }
}

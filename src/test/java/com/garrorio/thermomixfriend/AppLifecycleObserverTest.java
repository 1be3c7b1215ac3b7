package com.garrorio.thermomixfriend;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import app.bluetooth.util.BleUtilsKt;
import app.onboarding.location.ResetOnboardingFinished;
import app.storage.SavedDevice;
import com.garrorio.thermomixfriend.presentation.splash.SplashScreenActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.appliance.Appliance;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleObserverTest {
    private final Host host = new Host().locationServices(true).bluetooth(true);
    private final Appliance first = new Appliance("C0:FF:EE:00:00:01", 10_000_001, "000004711", "1.0.0", "HW-1", "1.0.0");
    private final Appliance second = new Appliance("C0:FF:EE:00:00:02", 10_000_002, "000004712", "1.0.0", "HW-1", "1.0.0");

    @Before
    public void startWithTwoSavedAppliances() {
        // What an earlier run leaves behind: the onboarding done, location allowed, two appliances saved and bonded.
        ResetOnboardingFinished.INSTANCE.invoke();
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BleUtilsKt.saveDevices(List.of(new SavedDevice(first.address, "100000", null, null),
                new SavedDevice(second.address, "100000", null, null)));
        first.bonded().startAdvertising();
        second.bonded().startAdvertising();
        host.launch(SplashScreenActivity.class);
        host.idleUntil(() -> first.isConnected() && second.isConnected());
    }

    @Test
    public void backgroundingDisconnectsEveryAppliance() {
        host.background();
        host.idleUntil(() -> !first.isConnected() && !second.isConnected());
    }

    @Test
    public void foregroundingConnectsTheSavedAppliancesAgain() {
        host.background();
        host.idleUntil(() -> !first.isConnected() && !second.isConnected());
        host.foreground();
        host.idleUntil(() -> first.isConnected() && second.isConnected());
    }

    @After
    public void close() {
        first.close();
        second.close();
    }
}

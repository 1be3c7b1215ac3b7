package app.firmware;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import app.bluetooth.util.BleUtilsKt;
import app.onboarding.location.ResetOnboardingFinished;
import app.storage.SavedDevice;
import com.garrorio.thermomixfriend.presentation.firmwaresearch.FirmwareSearchActivity;
import com.garrorio.thermomixfriend.presentation.splash.SplashScreenActivity;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.Set;
import stubs.appliance.Appliance;
import stubs.backend.FirmwareBackend;
import stubs.host.Host;

/**
 * Where the firmware tests start: the onboarding done and location allowed, and one appliance saved through the
 * app's own saveDevices, as an earlier run leaves them; the appliance bonded and advertising; the backend stand-in
 * holding firmware 2.0.0 for the appliance's hardware, its address in the app's "base url" setting.
 */
public final class FirmwareStart implements AutoCloseable {
    public static final String NEW_VERSION = "2.0.0";

    public final Host host = new Host().locationServices(true).bluetooth(true);
    public final FirmwareBackend backend = new FirmwareBackend();
    public final byte[] image = new byte[1500];
    public final Appliance appliance;

    public FirmwareStart(String installedVersion) throws IOException {
        new Random(2158).nextBytes(image);
        backend.addFirmware(NEW_VERSION, Set.of("HW-1"), image);
        backend.start();
        host.app.getSharedPreferences("environment_preferences", Context.MODE_PRIVATE).edit()
                .putString("base url", backend.urlPattern()).commit();
        ResetOnboardingFinished.INSTANCE.invoke();
        shadowOf(host.app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        appliance = new Appliance("C0:FF:EE:00:00:01", 10_000_001, "000004711", "1.0.0", "HW-1", installedVersion)
                .bonded().installsVersion(received -> NEW_VERSION);
        BleUtilsKt.saveDevices(List.of(new SavedDevice(appliance.address, "000001", null, null)));
        appliance.startAdvertising();
    }

    /** Starts the app from the launcher and waits until the overview shows the appliance connected. */
    public FirmwareStart launch() {
        host.launch(SplashScreenActivity.class);
        idleUntilShown("Connected  (connectionState)");
        return this;
    }

    /** The station's update action on the overview. */
    public Activity openSearch() {
        host.tap("searchForUpdatesPrimary");
        return host.idleUntil(() -> host.current() instanceof FirmwareSearchActivity);
    }

    public Activity idleUntilShown(String text) {
        return host.idleUntil(() -> host.screen().contains(text));
    }

    @Override
    public void close() {
        appliance.close();
        backend.stop();
    }
}

package app.overview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import app.bluetooth.util.BleUtilsKt;
import app.storage.SavedDevice;
import com.garrorio.thermomixfriend.presentation.overview.OverviewActivity;
import com.garrorio.thermomixfriend.presentation.splash.SplashScreenActivity;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Shadows;
import stubs.appliance.Appliance;
import stubs.backend.FirmwareBackend;
import stubs.host.Host;

/**
 * What an earlier run leaves behind: the onboarding finished, location access granted, and the given appliances
 * saved through the app's own saveDevices. The appliances stand nearby, advertising once {@link #advertising()}.
 */
public final class SavedAppliances implements AutoCloseable {
    public final Host host = new Host().locationServices(true).bluetooth(true);
    public final List<Appliance> appliances = new ArrayList<>();
    private final FirmwareBackend backend = new FirmwareBackend();

    public SavedAppliances(int count) {
        host.app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("onboarding.finished.key", false).commit();
        // A phone with Bluetooth LE (the host may say so itself one day).
        Shadows.shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Shadows.shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        List<SavedDevice> saved = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Appliance appliance = new Appliance(String.format("C0:FF:EE:00:00:%02X", i + 1), 10_000_001 + i,
                    "00000" + (4711 + i), "1.0." + i, "HW-1", "1.0.0");
            appliances.add(appliance);
            saved.add(new SavedDevice(appliance.address, String.valueOf(appliance.ident).substring(2), null, null));
        }
        BleUtilsKt.saveDevices(saved);
    }

    public SavedAppliances advertising() {
        for (Appliance appliance : appliances) appliance.startAdvertising();
        return this;
    }

    /** The firmware backend runs on this machine, and the app's own setting points at it. */
    public SavedAppliances withBackend() throws IOException {
        backend.start();
        host.app.getSharedPreferences("environment_preferences", Context.MODE_PRIVATE).edit()
                .putString("base url", backend.urlPattern()).commit();
        return this;
    }

    /** Starts the app from the launcher and waits for the overview. */
    public Activity launch() {
        host.launch(SplashScreenActivity.class);
        return host.idleUntil(() -> host.current() instanceof OverviewActivity);
    }

    /** A tap on the view with the given id name, then waits until the given screen is on top. */
    public Activity open(String idName, Class<? extends Activity> screen) {
        host.tap(idName);
        return host.idleUntil(() -> screen.isInstance(host.current()));
    }

    /** Waits until the overview shows the given number of rows as connected (all values read). */
    public Activity idleUntilConnected(int rows) {
        return host.idleUntil(() -> Host.lines(host.screen()).stream()
                .filter(line -> line.trim().equals("Connected  (connectionState)")).count() == rows);
    }

    @Override
    public void close() {
        for (Appliance appliance : appliances) appliance.close();
        backend.stop();
    }
}

// The app as an earlier run leaves it, for the start and the tests: Bluetooth and location on, the onboarding
// recorded as done and location access granted (unless asked otherwise), the given appliances nearby (created, not
// yet advertising), and the firmware backend stand-in running, its address in the app's "base url" setting.
// A JUnit rule (or closed by the caller): ends the screens, the appliances and the backend after the test.
package stubs.host;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import app.bluetooth.util.BleUtilsKt;
import app.bluetooth.util.Store;
import app.di.AppComponentImpl;
import app.di.ComponentHolder;
import app.onboarding.location.ResetOnboardingFinished;
import app.state.AppAction;
import app.state.AppState;
import app.storage.SavedDevice;
import com.garrorio.thermomixfriend.presentation.overview.OverviewActivity;
import com.garrorio.thermomixfriend.presentation.splash.SplashScreenActivity;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import org.junit.rules.ExternalResource;
import stubs.appliance.Appliance;
import stubs.backend.FirmwareBackend;

public final class AppProcess extends ExternalResource implements AutoCloseable {
    public final Host host = new Host().locationServices(true).bluetooth(true);
    public final FirmwareBackend backend = new FirmwareBackend();
    public final Appliance[] appliances;

    public AppProcess(int appliances) {
        this(appliances, true);
    }

    public AppProcess(int appliances, boolean onboarded) {
        if (onboarded) {
            ResetOnboardingFinished.INSTANCE.invoke();
            shadowOf(host.app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        }
        this.appliances = new Appliance[appliances];
        for (int i = 0; i < appliances; i++) {
            this.appliances[i] = new Appliance(String.format("C0:FF:EE:00:00:%02X", i + 1), 10_000_001 + i,
                    "00000" + (4711 + i), "1.0." + i, "HW-1", "1.0.0");
        }
        try {
            backend.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        host.app.getSharedPreferences("environment_preferences", Context.MODE_PRIVATE).edit()
                .putString("base url", backend.urlPattern()).commit();
    }

    /** The first count appliances saved (and bonded) by the earlier run, through the app's own saveDevices. */
    public AppProcess saved(int count) {
        List<SavedDevice> saved = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            saved.add(new SavedDevice(appliances[i].bonded().address, String.valueOf(appliances[i].ident).substring(2), null, null));
        }
        BleUtilsKt.saveDevices(saved);
        return this;
    }

    /** The first count appliances advertise. */
    public AppProcess advertising(int count) {
        for (int i = 0; i < count; i++) appliances[i].startAdvertising();
        return this;
    }

    /** The backend holds the version (a random image of the size) for the appliances' hardware; they install it. */
    public byte[] firmware(String version, int size) {
        byte[] image = new byte[size];
        new Random(2158).nextBytes(image);
        backend.addFirmware(version, Set.of("HW-1"), image);
        for (Appliance appliance : appliances) appliance.installsVersion(received -> version);
        return image;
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

    public Activity idleUntilShown(String text) {
        return host.idleUntil(() -> host.screen().contains(text));
    }

    /** Waits until the overview shows the given number of rows as connected (all values read). */
    public Activity idleUntilConnected(int rows) {
        return host.idleUntil(() -> Host.lines(host.screen()).stream()
                .filter(line -> line.trim().equals("Connected  (connectionState)")).count() == rows);
    }

    public Store<AppState, AppAction> store() {
        return ((AppComponentImpl) ComponentHolder.getInstance()).getConnectionMonitor();
    }

    @Override
    protected void after() {
        close();
    }

    @Override
    public void close() {
        try {
            host.end();
        } finally {
            for (Appliance appliance : appliances) appliance.close();
            backend.stop();
        }
    }
}

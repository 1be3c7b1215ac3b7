// The start: runs the app under Robolectric as Android would (BaseApplication from the manifest, then the
// launcher activity), with the stand-ins of stubs/ in place (the firmware backend on this machine, appliances
// advertising nearby), plays a user's taps and the system's answers given in -Dstart.steps, and prints what
// each screen shows. Run it with the command in README.md. It plays the host only.
package stubs.start;

import android.content.Context;
import com.garrorio.thermomixfriend.presentation.splash.SplashScreenActivity;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.appliance.Appliance;
import stubs.backend.FirmwareBackend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final FirmwareBackend backend = new FirmwareBackend();
    private Appliance[] appliances = new Appliance[0];

    @Test
    public void start() throws Exception {
        Host host = new Host().locationServices(true).bluetooth(true);
        backend.addFirmware("2.0.0", Set.of("HW-1"), demoImage());
        backend.start();
        // The app's own setting for the backend address points it at the stand-in on this machine.
        host.app.getSharedPreferences("environment_preferences", Context.MODE_PRIVATE).edit()
                .putString("base url", backend.urlPattern()).commit();
        if (Boolean.getBoolean("start.onboarded")) {
            // What an earlier run that finished the onboarding leaves behind.
            host.app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                    .putBoolean("onboarding.finished.key", false).commit();
            org.robolectric.Shadows.shadowOf(host.app).grantPermissions(
                    android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        appliances = new Appliance[Integer.getInteger("start.appliances", 2)];
        for (int i = 0; i < appliances.length; i++) {
            appliances[i] = new Appliance(String.format("C0:FF:EE:00:00:%02X", i + 1), 10_000_001 + i,
                    "00000" + (4711 + i), "1.0." + i, "HW-1", "1.0.0").installsVersion(image -> "2.0.0");
            appliances[i].startAdvertising();
        }

        host.launch(SplashScreenActivity.class);
        host.idle(2_000);
        System.out.println(host.screen());
        for (String step : System.getProperty("start.steps", "").split(",")) {
            if (step.isBlank()) continue;
            System.out.println("> " + step);
            switch (step.trim()) {
                case "grant": host.answerPermission(true); break;
                case "deny": host.answerPermission(false); break;
                case "bluetooth-on": host.answerEnableBluetooth(true); break;
                case "bluetooth-off": host.answerEnableBluetooth(false); break;
                case "location-on": host.locationServices(true); break;
                case "back": host.back(); break;
                case "background": host.background(); break;
                case "foreground": host.foreground(); break;
                default:
                    if (step.startsWith("wait")) host.idle(Long.parseLong(step.substring(4).trim()));
                    else host.tap(step.trim());
            }
            host.idle(2_000);
            System.out.println(host.screen());
        }
    }

    private static byte[] demoImage() {
        byte[] image = new byte[4096];
        new java.util.Random(2158).nextBytes(image);
        return image;
    }

    @After
    public void stop() {
        for (Appliance appliance : appliances) appliance.close();
        backend.stop();
    }
}

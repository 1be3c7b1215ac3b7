// The start: runs the app under Robolectric as Android would (BaseApplication from the manifest, then the
// launcher activity), with the stand-ins of stubs/ in place (the firmware backend on this machine, appliances
// advertising nearby), plays a user's taps and the system's answers given in -Dstart.steps, and prints what
// each screen shows, with each appliance's link. Run it with the command in README.md. It plays the host only.
package stubs.start;

import com.garrorio.thermomixfriend.presentation.splash.SplashScreenActivity;
import java.io.IOException;
import java.util.StringJoiner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.host.AppProcess;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    // -Dstart.saved=N: the first N appliances were saved (and bonded) by an earlier run, through the app's own saveDevices.
    @Rule
    public final AppProcess app = new AppProcess(Integer.getInteger("start.appliances", 2), Boolean.getBoolean("start.onboarded"));

    @Test
    public void start() throws IOException {
        Host host = app.host;
        app.firmware("2.0.0", 4096);
        app.saved(Math.min(Integer.getInteger("start.saved", 0), app.appliances.length)).advertising(app.appliances.length);
        // -Dstart.bluetooth=false, -Dstart.location=false: the phone's Bluetooth or location services are off as the app starts.
        host.bluetooth(!"false".equals(System.getProperty("start.bluetooth"))).locationServices(!"false".equals(System.getProperty("start.location")));

        host.launch(SplashScreenActivity.class);
        host.idle(2_000);
        print();
        for (String step : System.getProperty("start.steps", "").split(",")) {
            if (step.isBlank()) continue;
            step = step.trim();
            System.out.println("> " + step);
            switch (step) {
                case "grant": host.answerPermission(true); break;
                case "deny": host.answerPermission(false); break;
                case "bluetooth-on": host.answerEnableBluetooth(true); break;
                case "bluetooth-off": host.answerEnableBluetooth(false); break;
                case "location-on": host.locationServices(true); break;
                case "location-off": host.locationServices(false); break;
                case "phone-bluetooth-on": host.bluetooth(true); break;
                case "phone-bluetooth-off": host.bluetooth(false); break;
                case "backend-on": app.backend.start(); break;
                case "backend-off": app.backend.stop(); break;
                case "up": host.up(); break;
                case "back": host.back(); break;
                case "background": host.background(); break;
                case "foreground": host.foreground(); break;
                default:
                    if (step.startsWith("wait")) host.idle(Long.parseLong(step.substring(4)));
                    else if (step.matches("away\\d+")) app.appliances[Integer.parseInt(step.substring(4)) - 1].outOfRange();
                    else if (step.matches("near\\d+")) app.appliances[Integer.parseInt(step.substring(4)) - 1].startAdvertising();
                    else host.tap(step);
            }
            // Every step, wait included, is followed by 2 s of idling, so no two steps come closer
            // together than that, as a user's might.
            host.idle(2_000);
            print();
        }
    }

    /** The screen, then each appliance's link as the appliance sees it. */
    private void print() {
        System.out.println(app.host.screen());
        StringJoiner links = new StringJoiner(", ", "appliances: ", "");
        for (int i = 0; i < app.appliances.length; i++) {
            links.add((i + 1) + (app.appliances[i].isConnected() ? " connected" : " not connected"));
        }
        if (app.appliances.length > 0) System.out.println(links);
    }
}

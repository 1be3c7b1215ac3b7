// The start: runs the app under Robolectric as Android would (BaseApplication from the manifest, then the
// launcher activity), with the stand-ins of stubs/ in place (the firmware backend on this machine, appliances
// advertising nearby), plays a user's taps and the system's answers given in -Dstart.steps, and prints what
// each screen shows. Run it with the command in README.md. It plays the host only.
package stubs.start;

import com.garrorio.thermomixfriend.presentation.splash.SplashScreenActivity;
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
    public void start() {
        Host host = app.host;
        app.firmware("2.0.0", 4096);
        app.saved(Math.min(Integer.getInteger("start.saved", 0), app.appliances.length)).advertising(app.appliances.length);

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
}

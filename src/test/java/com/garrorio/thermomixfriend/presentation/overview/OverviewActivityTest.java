/*
 * Exercises the overview. It covers saved appliances listed by title once connected, each action
 * opening its screen and coming back, and the spinner giving way to help when a saved appliance is
 * not advertising. It also covers the empty state's scan button and the Bluetooth-off error asking
 * the system to enable Bluetooth. Each test chooses how many of the two appliances are saved and
 * advertising before launch.
 */
package com.garrorio.thermomixfriend.presentation.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import com.garrorio.thermomixfriend.R;
import com.garrorio.thermomixfriend.presentation.firmwaresearch.FirmwareSearchActivity;
import com.garrorio.thermomixfriend.presentation.help.HelpActivity;
import com.garrorio.thermomixfriend.presentation.more.MoreActivity;
import com.garrorio.thermomixfriend.presentation.mydevice.MyDeviceActivity;
import com.garrorio.thermomixfriend.presentation.scan.ScanActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.host.AppProcess;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class OverviewActivityTest {
    @Rule
    public final AppProcess app = new AppProcess(2);

    @Test
    public void listsTheSavedAppliancesWithTheirConnection() {
        app.saved(2).advertising(2).launch();
        app.idleUntilConnected(2);
        String screen = app.host.screen();
        assertTrue(screen, screen.contains("Appliance 000001  (title)"));
        assertTrue(screen, screen.contains("Appliance 000002  (title)"));
    }

    @Test
    public void eachActionOpensItsScreen() {
        app.saved(2).advertising(2).launch();
        app.idleUntilConnected(2);
        Host host = app.host;

        app.open("detailsButton", MyDeviceActivity.class);
        assertTrue(host.back() instanceof OverviewActivity);
        // The more screen has no view to tap; it is opened through the menu item with
        // Robolectric's shadow.
        shadowOf(host.current()).clickMenuItem(R.id.more);
        host.idleUntil(() -> host.current() instanceof MoreActivity);
        assertTrue(host.back() instanceof OverviewActivity);
        app.open("searchForUpdatesPrimary", FirmwareSearchActivity.class);
        host.back();
        host.idleUntil(() -> host.current() instanceof OverviewActivity);
        app.open("addDevice", ScanActivity.class);
    }

    @Test
    public void anApplianceNotFoundShowsTheSpinnerThenOffersHelp() {
        // Saved without advertising, so the appliance is never found and the spinner has to run
        // out.
        app.saved(1).launch();
        Host host = app.host;
        // The poll started with the screen ends the foreground search after 8 s; the search goes on in the background.
        host.idleUntil(() -> host.find("loadingSpinner").isShown());
        host.idleUntil(() -> host.find("help").isShown());
        // Help replaces the spinner; the two are not shown together.
        assertFalse(host.find("loadingSpinner").isShown());
        app.open("help", HelpActivity.class);
        // The help's toolbar leads back to the overview.
        host.up();
        assertEquals(OverviewActivity.class, host.current().getClass());
    }

    @Test
    public void withoutAppliancesTheEmptyStateStartsAScan() {
        app.launch();
        // Launched with nothing saved; the empty state's add button is awaited before it is
        // tapped.
        app.host.idleUntil(() -> app.host.find("addDeviceButton").isShown());
        app.open("addDeviceButton", ScanActivity.class);
    }

    @Test
    public void withBluetoothOffTheErrorViewAsksToSwitchItOn() {
        app.host.bluetooth(false);
        app.saved(1).launch();
        Host host = app.host;
        host.idleUntil(() -> host.screen().contains("Bluetooth is off  (errorTitle)"));
        host.tap("errorButton");
        // The tap is expected to hand the system an ACTION_REQUEST_ENABLE request rather than
        // switch Bluetooth on itself.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, host.pendingSystemRequest().getAction());
    }
}

package com.garrorio.thermomixfriend.presentation.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import app.overview.SavedAppliances;
import com.garrorio.thermomixfriend.R;
import com.garrorio.thermomixfriend.presentation.firmwaresearch.FirmwareSearchActivity;
import com.garrorio.thermomixfriend.presentation.help.HelpActivity;
import com.garrorio.thermomixfriend.presentation.more.MoreActivity;
import com.garrorio.thermomixfriend.presentation.mydevice.MyDeviceActivity;
import com.garrorio.thermomixfriend.presentation.scan.ScanActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class OverviewActivityTest {
    private SavedAppliances saved;

    @Test
    public void listsTheSavedAppliancesWithTheirConnection() {
        saved = new SavedAppliances(2).advertising();
        saved.launch();
        saved.idleUntilConnected(2);
        String screen = saved.host.screen();
        assertTrue(screen, screen.contains("Appliance 000001  (title)"));
        assertTrue(screen, screen.contains("Appliance 000002  (title)"));
    }

    @Test
    public void eachActionOpensItsScreen() {
        saved = new SavedAppliances(2).advertising();
        saved.launch();
        saved.idleUntilConnected(2);
        Host host = saved.host;

        saved.open("detailsButton", MyDeviceActivity.class);
        assertTrue(host.back() instanceof OverviewActivity);
        shadowOf(host.current()).clickMenuItem(R.id.more);
        host.idleUntil(() -> host.current() instanceof MoreActivity);
        assertTrue(host.back() instanceof OverviewActivity);
        saved.open("searchForUpdatesPrimary", FirmwareSearchActivity.class);
        host.back();
        host.idleUntil(() -> host.current() instanceof OverviewActivity);
        saved.open("addDevice", ScanActivity.class);
    }

    @Test
    public void anApplianceNotFoundShowsTheSpinnerThenOffersHelp() {
        saved = new SavedAppliances(1);
        saved.launch();
        Host host = saved.host;
        // The poll started with the screen ends the foreground search after 8 s; the search goes on in the background.
        host.idleUntil(() -> host.find("loadingSpinner").isShown());
        host.idleUntil(() -> host.find("help").isShown());
        assertFalse(host.find("loadingSpinner").isShown());
        saved.open("help", HelpActivity.class);
    }

    @Test
    public void withoutAppliancesTheEmptyStateStartsAScan() {
        saved = new SavedAppliances(0);
        saved.launch();
        saved.host.idleUntil(() -> saved.host.find("addDeviceButton").isShown());
        saved.open("addDeviceButton", ScanActivity.class);
    }

    @Test
    public void withBluetoothOffTheErrorViewAsksToSwitchItOn() {
        saved = new SavedAppliances(1);
        saved.host.bluetooth(false);
        saved.launch();
        Host host = saved.host;
        host.idleUntil(() -> host.screen().contains("Bluetooth is off  (errorTitle)"));
        host.tap("errorButton");
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, host.pendingSystemRequest().getAction());
    }

    @After
    public void stop() {
        if (saved != null) saved.close();
    }
}

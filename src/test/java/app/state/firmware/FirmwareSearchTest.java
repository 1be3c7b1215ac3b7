/*
 * Drives the firmware search screen against the test backend with one saved appliance. Each test
 * sets the newest version the backend holds with app.firmware and launches with the appliance
 * saved and advertising. It waits for the connection, then opens the search from the overview's
 * searchForUpdatesPrimary view. Each test then checks the text shown and where the bottom, retry,
 * close and back controls lead.
 */
package app.state.firmware;

import static org.junit.Assert.assertTrue;

import com.garrorio.thermomixfriend.presentation.firmwaresearch.FirmwareSearchActivity;
import com.garrorio.thermomixfriend.presentation.firmwareupdate.FirmwareUpdateActivity;
import com.garrorio.thermomixfriend.presentation.overview.OverviewActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.host.AppProcess;

@RunWith(RobolectricTestRunner.class)
public class FirmwareSearchTest {
    @Rule
    public final AppProcess app = new AppProcess(1);

    /** The backend holds the newest version; the saved appliance (running 1.0.0) shows connected on the overview. */
    private void start(String newest) {
        app.firmware(newest, 1500);
        app.saved(1).advertising(1).launch();
        app.idleUntilConnected(1);
    }

    private void openSearch() {
        app.open("searchForUpdatesPrimary", FirmwareSearchActivity.class);
    }

    @Test
    public void findsTheNewerFirmwareTheServerHoldsAndInstallOpensTheUpdate() {
        start("2.0.0");
        openSearch();
        app.idleUntilShown("Firmware version 2.0.0 is ready to be installed.");
        // Pins the exact check query: the appliance's id, hardware version HW-1 and running
        // version 1.0.0 must all reach the backend. If the assertion fails, its message lists
        // every request the backend saw.
        assertTrue(app.backend.requests().toString(),
                app.backend.requests().contains("GET /gb/firmware/check?id=000004711&hardwareVersion=HW-1&firmwareVersion=1.0.0&lang=en-US"));
        app.host.tap("bottomButton");
        assertTrue(app.host.current() instanceof FirmwareUpdateActivity);
    }

    @Test
    public void saysUpToDateForAnApplianceThatRunsTheNewest() {
        start("1.0.0");
        openSearch();
        app.idleUntilShown("Your appliance has the newest firmware.");
        app.host.tap("bottomButton");
        assertTrue(app.host.current() instanceof OverviewActivity);
    }

    @Test
    public void showsTheErrorWhileTheServerIsDownAndRetryFindsTheFirmwareOnceItIsUp() throws Exception {
        start("2.0.0");
        // The backend is stopped only after start() has seen the appliance connected, so the
        // outage hits the search request and not the start-up.
        app.backend.stop();
        openSearch();
        app.idleUntilShown("Try again");
        app.backend.start();
        app.host.tap("button");
        app.idleUntilShown("Firmware version 2.0.0 is ready to be installed.");
    }

    @Test
    public void closeAndBackEndTheSearch() {
        start("2.0.0");
        openSearch();
        app.host.tap("closeButton");
        assertTrue(app.host.current() instanceof OverviewActivity);
        // Opened a second time so that back is checked as well as the close button.
        openSearch();
        app.host.back();
        assertTrue(app.host.current() instanceof OverviewActivity);
    }
}

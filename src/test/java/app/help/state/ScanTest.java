/*
 * Drives the appliance scan in a Robolectric app with two simulated appliances, each listed as
 * "Appliance" plus its ident. Tapping addDevice opens ScanActivity, and rows appear and vanish as
 * advertising starts and stops. Appliances already saved are left out of the list. Going back from
 * the scan returns to the overview.
 */
package app.help.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.host.AppProcess;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Rule
    public final AppProcess app = new AppProcess(2);

    @Test
    public void theScanListsEachNearbyApplianceByItsIdent() {
        // advertising(2) makes both appliances advertise before launch, so the scan finds them at
        // once.
        app.advertising(2).launch();
        Host host = app.host;

        host.tap("addDevice");
        host.idleUntil(() -> host.screen().contains("Appliance 000001") && host.screen().contains("Appliance 000002"));

        assertEquals("ScanActivity", host.current().getClass().getSimpleName());
    }

    @Test
    public void anApplianceNotSeenFor5sLeavesTheList() {
        app.advertising(2).launch();
        Host host = app.host;
        host.tap("addDevice");
        host.idleUntil(() -> host.screen().contains("Appliance 000002"));

        app.appliances[1].stopAdvertising();
        // Taken right after advertising stops. With the 5 s removal window, the row must stay for
        // at least 4 s after this point.
        long lastSeen = SystemClock.elapsedRealtime();
        host.idleUntil(() -> !host.screen().contains("Appliance 000002"));

        // The last advertisement came at most 1 s before it stopped.
        assertTrue(SystemClock.elapsedRealtime() - lastSeen >= 4_000);
        assertTrue(host.screen().contains("Appliance 000001"));
    }

    @Test
    public void anApplianceAlreadySavedIsNotListed() {
        // An earlier run saved the first appliance.
        app.saved(1);
        // Appliance 000001 advertises too, so its absence from the list comes only from its being
        // saved.
        app.advertising(2).launch();
        Host host = app.host;

        host.tap("addDevice");
        host.idleUntil(() -> host.screen().contains("Appliance 000002"));

        assertFalse(host.screen().contains("Appliance 000001"));
    }

    @Test
    public void backFromTheScanReturnsToTheOverview() {
        app.launch();
        Host host = app.host;
        host.tap("addDevice");
        host.idleUntil(() -> host.current().getClass().getSimpleName().equals("ScanActivity"));

        // The scanner's slice is gone once the screen closes; the actions it still sends find no slice.
        host.back();
        // Idles a full second after back, so the actions the closing scanner still sends are
        // processed before the check.
        host.idle(1_000);

        assertEquals("OverviewActivity", host.current().getClass().getSimpleName());
    }
}

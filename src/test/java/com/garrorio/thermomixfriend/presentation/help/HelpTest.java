/*
 * With no appliances created (AppProcess(0)), tapping addDevice shows the scan's searching text.
 * The scan's help button then opens HelpActivity, and the up action returns to ScanActivity.
 */
package com.garrorio.thermomixfriend.presentation.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrorio.thermomixfriend.presentation.scan.ScanActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.host.AppProcess;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Rule
    public final AppProcess app = new AppProcess(0);

    @Test
    public void withNoApplianceNearbyTheScanOffersHelpThatItsToolbarCloses() {
        app.launch();
        Host host = app.host;
        host.tap("addDevice");
        assertTrue(host.screen().contains("Searching for appliances nearby"));

        host.tap("scanEmptyHelpButton");
        assertEquals(HelpActivity.class, host.current().getClass());

        host.up();
        // Up lands on the scan, the screen that opened help, not on the screen the scan was opened
        // from.
        assertEquals(ScanActivity.class, host.current().getClass());
    }
}

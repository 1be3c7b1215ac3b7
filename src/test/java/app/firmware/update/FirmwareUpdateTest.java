package app.firmware.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.firmware.FirmwareStart;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.appliance.Appliance;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private FirmwareStart start;

    /** From the overview through the search's install to the update's end. */
    private void install() throws Exception {
        start.launch().openSearch();
        start.idleUntilShown("Install");
        start.host.tap("bottomButton");
    }

    @Test
    public void runsToDoneAndTheApplianceThenReportsTheNewVersion() throws Exception {
        start = new FirmwareStart("1.0.0");
        install();
        start.idleUntilShown("Transferring");
        start.idleUntilShown("Restarting");
        start.idleUntilShown("Update complete");
        assertEquals(FirmwareStart.NEW_VERSION, start.appliance.softwareRevision());
        assertArrayEquals(start.image, start.appliance.receivedImage());
        assertEquals(Appliance.crc16(start.image), (int) start.appliance.receivedCrc());
    }

    @Test
    public void aFirmwareTheApplianceReceivesCorruptedEndsInTheCrcError() throws Exception {
        start = new FirmwareStart("1.0.0");
        start.appliance.corruptsReceivedByte(700);
        install();
        start.idleUntilShown("The appliance received the firmware with errors.");
        assertEquals("1.0.0", start.appliance.softwareRevision());
    }

    @Test
    public void anApplianceNotReadyForAnUpdateEndsInItsOwnError() throws Exception {
        start = new FirmwareStart("1.0.0");
        start.appliance.setFlowControl(Appliance.NOT_READY);
        install();
        start.idleUntilShown("The appliance is not ready for an update.");
        assertTrue(start.backend.requests().stream().noneMatch(request -> request.startsWith("GET /files/")));
    }

    @Test
    public void anApplianceThatAnswersTooLateEndsInTheTimeoutError() throws Exception {
        start = new FirmwareStart("1.0.0");
        start.launch().openSearch();
        start.idleUntilShown("Install");
        start.appliance.latencyMs = 4_000;
        start.host.tap("bottomButton");
        start.idleUntilShown("The appliance did not answer in time.");
    }

    @Test
    public void anApplianceThatRestartsWithAnotherVersionEndsInTheVersionMismatch() throws Exception {
        start = new FirmwareStart("1.0.0");
        start.appliance.installsVersion(received -> "1.9.0");
        install();
        start.idleUntilShown("The appliance reports another firmware version than expected.");
    }

    @After
    public void close() {
        if (start != null) start.close();
    }
}

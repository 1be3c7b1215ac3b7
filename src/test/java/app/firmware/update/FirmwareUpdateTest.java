/*
 * Runs the whole firmware update through the app in Robolectric against a simulated appliance and
 * backend. Each test goes from the overview through the firmware search's install button and waits
 * for the screen text the update ends on. The happy path checks the appliance's final state. The
 * failure paths each change one appliance behaviour before or during the install and check the
 * matching error message.
 */
package app.firmware.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrorio.thermomixfriend.presentation.firmwaresearch.FirmwareSearchActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.appliance.Appliance;
import stubs.host.AppProcess;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    @Rule
    public final AppProcess app = new AppProcess(1);
    private Appliance appliance;
    private byte[] image;

    /** The saved appliance advertising, the backend holding firmware 2.0.0 for it. */
    @Before
    public void savedApplianceAndNewFirmware() {
        // The image the backend will serve, kept to compare with what the appliance receives.
        image = app.firmware("2.0.0", 1500);
        appliance = app.saved(1).advertising(1).appliances[0];
    }

    /** From the overview to the search's install button. */
    private void search() {
        app.launch();
        // Waits until the saved appliance is connected, so the search has an appliance to query.
        app.idleUntilConnected(1);
        app.open("searchForUpdatesPrimary", FirmwareSearchActivity.class);
        app.idleUntilShown("Install");
    }

    /** From the overview through the search's install to the update's end. */
    private void install() {
        search();
        app.host.tap("bottomButton");
    }

    @Test
    public void runsToDoneAndTheApplianceThenReportsTheNewVersion() {
        install();
        app.idleUntilShown("Transferring");
        app.idleUntilShown("Restarting");
        app.idleUntilShown("Update complete");
        assertEquals("2.0.0", appliance.softwareRevision());
        assertArrayEquals(image, appliance.receivedImage());
        // The CRC sent to the appliance equals the CRC-16 of the image, so it was computed over
        // exactly these bytes.
        assertEquals(Appliance.crc16(image), (int) appliance.receivedCrc());
    }

    @Test
    public void aFirmwareTheApplianceReceivesCorruptedEndsInTheCrcError() {
        // The appliance alters one byte it stores, so its checksum of the received image can't
        // match and it stays on the old version.
        appliance.corruptsReceivedByte(700);
        install();
        app.idleUntilShown("The appliance received the firmware with errors.");
        assertEquals("1.0.0", appliance.softwareRevision());
    }

    @Test
    public void anApplianceNotReadyForAnUpdateEndsInItsOwnError() {
        appliance.setFlowControl(Appliance.NOT_READY);
        install();
        app.idleUntilShown("The appliance is not ready for an update.");
        // No firmware file was downloaded: the readiness answer ends the update before the image
        // is fetched.
        assertTrue(app.backend.requests().stream().noneMatch(request -> request.startsWith("GET /files/")));
    }

    @Test
    public void anApplianceThatAnswersTooLateEndsInTheTimeoutError() {
        search();
        // Set only after the search, so connecting and searching run at normal speed and only the
        // update's requests wait 4 s.
        appliance.latencyMs = 4_000;
        app.host.tap("bottomButton");
        app.idleUntilShown("The appliance did not answer in time.");
    }

    @Test
    public void anApplianceThatRestartsWithAnotherVersionEndsInTheVersionMismatch() {
        // Whatever image arrives, the appliance restarts reporting 1.9.0 rather than the 2.0.0 the
        // update expects.
        appliance.installsVersion(received -> "1.9.0");
        install();
        app.idleUntilShown("The appliance reports another firmware version than expected.");
    }
}

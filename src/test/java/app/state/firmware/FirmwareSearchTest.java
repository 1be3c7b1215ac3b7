package app.state.firmware;

import static org.junit.Assert.assertTrue;

import app.firmware.FirmwareStart;
import com.garrorio.thermomixfriend.presentation.firmwareupdate.FirmwareUpdateActivity;
import com.garrorio.thermomixfriend.presentation.overview.OverviewActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirmwareSearchTest {
    private FirmwareStart start;

    @Test
    public void findsTheNewerFirmwareTheServerHoldsAndInstallOpensTheUpdate() throws Exception {
        start = new FirmwareStart("1.0.0").launch();
        start.openSearch();
        start.idleUntilShown("Firmware version 2.0.0 is ready to be installed.");
        assertTrue(start.backend.requests().toString(),
                start.backend.requests().contains("GET /gb/firmware/check?id=000004711&hardwareVersion=HW-1&firmwareVersion=1.0.0&lang=en-US"));
        start.host.tap("bottomButton");
        assertTrue(start.host.current() instanceof FirmwareUpdateActivity);
    }

    @Test
    public void saysUpToDateForAnApplianceThatRunsTheNewest() throws Exception {
        start = new FirmwareStart(FirmwareStart.NEW_VERSION).launch();
        start.openSearch();
        start.idleUntilShown("Your appliance has the newest firmware.");
        start.host.tap("bottomButton");
        assertTrue(start.host.current() instanceof OverviewActivity);
    }

    @Test
    public void showsTheErrorWhileTheServerIsDownAndRetryFindsTheFirmwareOnceItIsUp() throws Exception {
        start = new FirmwareStart("1.0.0").launch();
        start.backend.stop();
        start.openSearch();
        start.idleUntilShown("Try again");
        start.backend.start();
        start.host.tap("button");
        start.idleUntilShown("Firmware version 2.0.0 is ready to be installed.");
    }

    @Test
    public void closeAndBackEndTheSearch() throws Exception {
        start = new FirmwareStart("1.0.0").launch();
        start.openSearch();
        start.host.tap("closeButton");
        assertTrue(start.host.current() instanceof OverviewActivity);
        start.openSearch();
        start.host.back();
        assertTrue(start.host.current() instanceof OverviewActivity);
    }

    @After
    public void close() {
        if (start != null) start.close();
    }
}

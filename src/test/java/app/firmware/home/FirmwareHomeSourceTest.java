/*
 * Checks how the firmware version check classifies failures against a simulated backend whose
 * address is read from the environment preferences. An error status becomes ServerException, an
 * unreachable server ConnectionException, and any other failure ApiException with its cause kept.
 * The source comes from the real app component, so each case writes the setting first and only
 * then asks the component for a source.
 */
package app.firmware.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.di.AppComponentImpl;
import app.di.ComponentHolder;
import app.network.ApiException;
import app.network.ConnectionException;
import app.network.ServerException;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.backend.FirmwareBackend;

@RunWith(RobolectricTestRunner.class)
public class FirmwareHomeSourceTest {
    private final FirmwareBackend backend = new FirmwareBackend();

    /** The version check as the search runs it, with the given backend address setting: the error it ends with. */
    private Throwable errorOf(String baseUrl) {
        // commit writes synchronously, so the new address is stored before the source below is
        // obtained.
        RuntimeEnvironment.getApplication().getSharedPreferences("environment_preferences", Context.MODE_PRIVATE).edit()
                .putString("base url", baseUrl).commit();
        FirmwareHomeSource source = ((AppComponentImpl) ComponentHolder.getInstance()).firmwareStateStore.get();
        // The check must end without a value; the first error it raises is returned, waiting at
        // most 10 s.
        return FirmwareVersionInfoLoaderKt.getFirmwareVersionInfo(source, "000004711", "1.0.0", "HW-1")
                .test().awaitDone(10, TimeUnit.SECONDS).assertNoValues().errors().get(0);
    }

    @Test
    public void aDownServerIsAConnectionErrorAnErrorStatusAServerErrorAndAnyOtherFailureStillEndsTheCheck() throws Exception {
        backend.addFirmware("2.0.0", Set.of("HW-1"), new byte[16]);
        backend.start();
        // Kept while the backend runs, so the same address can be tried again after it has
        // stopped.
        String up = backend.urlPattern();
        assertEquals(ServerException.class, errorOf(backend.baseUrl() + "/unknown/%s").getClass());
        backend.stop();
        assertEquals(ConnectionException.class, errorOf(up).getClass());
        // An ftp address gives the third kind: the failure is wrapped in ApiException, which keeps
        // the IllegalArgumentException as its cause.
        Throwable neither = errorOf("ftp://%s.example");
        assertEquals(ApiException.class, neither.getClass());
        assertTrue(neither.getCause() instanceof IllegalArgumentException);
    }

    @After
    public void stop() {
        // Also runs when an assertion fails midway, so the backend never outlives the test.
        backend.stop();
    }
}

/*
 * Checks where the splash screen routes: to onboarding on a fresh install, and to the overview
 * once ResetOnboardingFinished.INSTANCE.invoke() has run, also when it runs between two splash
 * launches. Each test lets the host idle up to 1_000 and compares the class of the activity it
 * returns.
 */
package app.splash;

import static org.junit.Assert.assertEquals;

import app.onboarding.location.ResetOnboardingFinished;
import com.garrorio.thermomixfriend.presentation.onboarding.OnboardingActivity;
import com.garrorio.thermomixfriend.presentation.overview.OverviewActivity;
import com.garrorio.thermomixfriend.presentation.splash.SplashScreenActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    /**
     * Location services and Bluetooth stay on in every case, so only the onboarding record differs
     * between the tests.
     */
    private final Host host = new Host().locationServices(true).bluetooth(true);

    @Test
    public void freshInstallShowsOnboarding() {
        host.launch(SplashScreenActivity.class);
        assertEquals(OnboardingActivity.class, host.idle(1_000).getClass());
    }

    @Test
    public void finishedOnboardingRoutesToOverview() {
        ResetOnboardingFinished.INSTANCE.invoke();
        host.launch(SplashScreenActivity.class);
        assertEquals(OverviewActivity.class, host.idle(1_000).getClass());
    }

    @Test
    public void laterSplashRoutesAfreshFromTheRecord() {
        host.launch(SplashScreenActivity.class);
        host.idle(1_000);
        // The onboarding is recorded as done; the app's next start over the splash (as its navigation resets do).
        ResetOnboardingFinished.INSTANCE.invoke();
        // Expected at the overview even though the first launch in this test ended on onboarding.
        host.launch(SplashScreenActivity.class);
        assertEquals(OverviewActivity.class, host.idle(1_000).getClass());
    }
}

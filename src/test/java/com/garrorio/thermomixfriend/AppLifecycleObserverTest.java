/*
 * Checks that the app drops the links to its saved appliances when the host goes to the
 * background, and connects them again on return. The @Before saves two advertising appliances and
 * waits for both links, so each test starts from two live connections.
 */
package com.garrorio.thermomixfriend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.appliance.Appliance;
import stubs.host.AppProcess;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleObserverTest {
    @Rule
    public final AppProcess app = new AppProcess(2);
    private final Host host = app.host;
    private final Appliance first = app.appliances[0], second = app.appliances[1];

    @Before
    public void startWithTwoSavedAppliances() {
        app.saved(2).advertising(2).launch();
        host.idleUntil(() -> first.isConnected() && second.isConnected());
    }

    @Test
    public void backgroundingDisconnectsEveryAppliance() {
        host.background();
        host.idleUntil(() -> !first.isConnected() && !second.isConnected());
    }

    @Test
    public void foregroundingConnectsTheSavedAppliancesAgain() {
        host.background();
        // Both links must be down before foregrounding, so the later reconnect cannot be a link
        // that never fell.
        host.idleUntil(() -> !first.isConnected() && !second.isConnected());
        host.foreground();
        host.idleUntil(() -> first.isConnected() && second.isConnected());
    }
}

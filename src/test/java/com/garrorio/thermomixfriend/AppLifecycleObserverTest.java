package com.garrorio.thermomixfriend;

import static org.junit.Assert.assertEquals;

import app.bluetooth.util.BleUtilsKt;
import app.storage.SavedDevice;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.appliance.Appliance;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleObserverTest {
    @Rule
    public final AppProcess app = new AppProcess(1);

    @Test
    public void inTheBackgroundTheApplianceIsDisconnectedAndOnReturnConnectedAgain() {
        Appliance appliance = app.appliances[0];
        // An earlier run saved the appliance.
        BleUtilsKt.saveDevices(List.of(new SavedDevice(appliance.address, "000001", "HW-1", "000004711")));
        appliance.startAdvertising();
        app.launch();
        Host host = app.host;
        host.idleUntil(() -> host.screen().contains("Connected"));

        host.background();
        host.idleUntil(() -> !appliance.isConnected());

        host.foreground();
        host.idleUntil(() -> appliance.isConnected() && host.screen().contains("Connected"));
        assertEquals(2, appliance.connectionCount());
    }
}

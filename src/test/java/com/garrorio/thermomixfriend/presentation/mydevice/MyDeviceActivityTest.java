/*
 * Checks the appliance details screen. It covers the values shown once they are read, the rows
 * hidden while values are missing or the link is going down, and remove set against leaving by
 * back or up. Tests launch with saved appliances, most of them advertising, and open the details
 * from the overview's detailsButton. savedAddresses reads the stored appliances back to see what
 * remove kept.
 */
package com.garrorio.thermomixfriend.presentation.mydevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.ble.connection.BleDevice;
import app.ble.connection.BleDeviceWithState;
import app.ble.connection.DiscoveryState;
import app.ble.connection.ExtendedConnectionState;
import app.bluetooth.util.BleUtilsKt;
import app.state.AppAction;
import app.storage.SavedDevice;
import com.garrorio.thermomixfriend.presentation.overview.OverviewActivity;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import stubs.host.AppProcess;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MyDeviceActivityTest {
    @Rule
    public final AppProcess app = new AppProcess(2);

    @Test
    public void showsTheValuesThatWereRead() {
        app.saved(1).advertising(1).launch();
        app.idleUntilConnected(1);
        Host host = app.host;

        app.open("detailsButton", MyDeviceActivity.class);
        assertEquals("Appliance 000001", text(host, "name"));
        assertEquals("4711", text(host, "serialNumber"));
        assertEquals("1.0.0", text(host, "softwareRevision"));
        assertEquals("1.0.0", text(host, "firmwareRevision"));
        assertEquals("HW-1", text(host, "hardwareRevision"));
    }

    @Test
    public void aLostLinkHidesTheRevisionsOnTheOpenDetails() {
        app.saved(1).advertising(1).launch();
        app.idleUntilConnected(1);
        Host host = app.host;
        app.open("detailsButton", MyDeviceActivity.class);

        // The first step of a link going down, as the gateway reports it.
        app.store().send(new AppAction.DidUpdateBleDeviceConnectionState(new BleDeviceWithState(
                new BleDevice(app.appliances[0].address), ExtendedConnectionState.DISCONNECTING, DiscoveryState.SERVICES_AND_CHARACTERISTICS_DISCOVERED)));
        host.idle(100);

        assertFalse(host.find("firmwareRevision").isShown());
        assertFalse(host.find("softwareRevision").isShown());
        assertEquals("HW-1", text(host, "hardwareRevision"));
    }

    @Test
    public void valuesNotReadYetAreHidden() {
        // Saved without advertising, so no connection is made and nothing is read; only the name
        // has a value to show.
        app.saved(1).launch();
        Host host = app.host;

        app.open("detailsButton", MyDeviceActivity.class);
        assertEquals("Appliance 000001", text(host, "name"));
        for (String row : new String[] {"serialNumber", "softwareRevision", "firmwareRevision", "hardwareRevision"}) {
            assertFalse(row, host.find(row).isShown());
            // Each hidden value takes its Description label with it; the row id serves as the
            // failure message.
            assertFalse(row, host.find(row + "Description").isShown());
        }
    }

    @Test
    public void removeAsksThenDisconnectsAndForgetsTheAppliance() {
        app.saved(2).advertising(2).launch();
        app.idleUntilConnected(2);
        Host host = app.host;

        host.tap("detailsButton");
        host.tap("remove");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only confirming the dialog removes the appliance; the rest of the test checks the
        // outcome of that confirmation.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits for both the return to the overview and the removed row disappearing, because
        // either may come first.
        host.idleUntil(() -> host.current() instanceof OverviewActivity && !host.screen().contains("Appliance 000001"));
        assertTrue(host.screen(), host.screen().contains("Appliance 000002  (title)"));
        // Only the second appliance's address stays saved; the first appliance's link going down
        // is awaited last.
        assertEquals(List.of("C0:FF:EE:00:00:02"), savedAddresses());
        host.idleUntil(() -> !app.appliances[0].isConnected());
    }

    @Test
    public void leavingByBackOrUpKeepsTheAppliance() {
        app.saved(1).advertising(1).launch();
        app.idleUntilConnected(1);
        Host host = app.host;

        host.tap("detailsButton");
        assertTrue(host.back() instanceof OverviewActivity);
        Activity myDevice = app.open("detailsButton", MyDeviceActivity.class);
        // Up is sent to the activity as the home menu item, and host.idle hands back the activity
        // left in front.
        myDevice.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(host.idle(1_000) instanceof OverviewActivity);

        // Neither way out forgets the appliance or drops its link: its address stays saved, and
        // the overview still shows it as connected.
        assertEquals(List.of("C0:FF:EE:00:00:01"), savedAddresses());
        assertTrue(app.appliances[0].isConnected());
        assertTrue(host.screen(), host.screen().contains("Connected  (connectionState)"));
    }

    /**
     * Fails with the id as message when the view is not shown, so every comparison of its text
     * also proves the view is visible.
     */
    private static String text(Host host, String idName) {
        TextView view = host.find(idName);
        assertTrue(idName, view.isShown());
        return view.getText().toString();
    }

    private static List<String> savedAddresses() {
        // Sorted so that the comparison does not depend on the order in which loadSavedDevices
        // returns the devices.
        return BleUtilsKt.loadSavedDevices().stream().map(SavedDevice::getDeviceAddress).sorted().collect(Collectors.toList());
    }
}

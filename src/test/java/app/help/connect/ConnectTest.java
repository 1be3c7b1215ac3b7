/*
 * Exercises connecting to an appliance from the scan list in a Robolectric app with two simulated
 * appliances, whose idents the scan rows show. openConnect walks from launch to ConnectActivity
 * for one ident. Each test then taps the connect button and follows what the screens, the saved
 * devices and the app store's cooking stations show. The failure tests stop advertising so the
 * connect doesn't finish on its own, then push a connection error straight into the store.
 */
package app.help.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.ble.connection.ConnectionState;
import app.ble.gatt.DeviceInvalidError;
import app.bluetooth.util.BleUtilsKt;
import app.cooking.station.state.CookingStation;
import app.cooking.station.state.ScannerPresentState;
import app.state.AppAction;
import app.storage.SavedDevice;
import com.garrorio.thermomixfriend.R;
import com.garrorio.thermomixfriend.presentation.scan.ScanActivity;
import com.garrorio.thermomixfriend.presentation.firmwaresearch.FirmwareSearchActivity;
import com.garrorio.thermomixfriend.presentation.scan.ConnectActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.appliance.Appliance;
import stubs.host.AppProcess;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    @Rule
    public final AppProcess app = new AppProcess(2);

    @Test
    public void aSavedApplianceConnectsAndTheOverviewHoldsItsSerialNumberAndRevisions() {
        // Both appliances advertise. The second one, ident 000002, is the one picked, which is why
        // the checks below read appliances[1].
        app.advertising(2);
        Host host = openConnect("000002");
        TextView buttonText = host.find("text");
        assertEquals("Connect", buttonText.getText().toString());

        // While connecting, the button swaps its label for the inner loading view.
        host.tap("bottomButton");
        assertTrue(host.find("innerLoadingView").isShown());
        assertFalse(buttonText.isShown());

        host.idleUntil(() -> host.screen().contains("Connected. Looking for a firmware update"));
        // Once connected, the button is disabled and shows the round check icon at the start of
        // its text.
        assertFalse(host.find("bottomButton").isEnabled());
        assertEquals(R.drawable.ic_check_round, shadowOf(buttonText.getCompoundDrawables()[0]).getCreatedFromResId());
        // Bonded, with the MTU the app asks for.
        assertEquals(BluetoothDevice.BOND_BONDED, app.appliances[1].device().getBondState());
        assertEquals(247, app.appliances[1].mtu());
        // The store's station for this address carries what was read from the appliance after
        // connecting.
        CookingStation station = station(app.appliances[1]);
        assertEquals(ConnectionState.CONNECTED, station.getConnectionState());
        assertEquals("000004712", station.getCharacteristics().getSerialNumber());
        assertEquals("1.0.1", station.getCharacteristics().getFirmwareRevision());
        assertEquals("HW-1", station.getCharacteristics().getHardwareRevision());
        assertEquals("1.0.0", station.getCharacteristics().getSoftwareRevision());
        // Serial number and hardware revision are saved with the appliance.
        assertTrue(BleUtilsKt.loadSavedDevices().contains(
                new SavedDevice(app.appliances[1].address, "000002", "HW-1", "000004712")));
    }

    @Test
    public void threeSecondsAfterConnectingTheFirmwareSearchOpens() {
        // Only the first appliance advertises, so the list holds just ident 000001.
        app.appliances[0].startAdvertising();
        Host host = openConnect("000001");
        host.tap("bottomButton");
        host.idleUntil(() -> host.screen().contains("Connected. Looking for a firmware update"));
        // Taken after the connected text appears, which is at or after the redirect delay's start,
        // so the measured gap can fall slightly short of 3 s; hence the 2,900 ms bound.
        long connected = System.currentTimeMillis();

        host.idleUntil(() -> host.current() instanceof FirmwareSearchActivity);

        assertTrue(System.currentTimeMillis() - connected >= 2_900);
    }

    @Test
    public void leavingTheAppBeforeTheRedirectOpensTheFirmwareSearchOnReturn() {
        app.appliances[0].startAdvertising();
        Host host = openConnect("000001");
        host.tap("bottomButton");
        host.idleUntil(() -> host.screen().contains("Connected. Looking for a firmware update"));

        // The app goes to the background while the delay runs; the redirect must still happen once
        // it is in front again.
        host.background();
        host.foreground();

        host.idleUntil(() -> host.current() instanceof FirmwareSearchActivity);
    }

    @Test
    public void aConnectionDroppedWhileConnectingIsRetried() {
        Appliance appliance = app.appliances[0];
        appliance.startAdvertising();
        Host host = openConnect("000001");
        host.tap("bottomButton");
        // Waits for the link itself rather than the connected text, so the drop below lands while
        // connecting is still under way.
        host.idleUntil(appliance::isConnected);

        appliance.dropConnection();

        host.idleUntil(() -> host.screen().contains("Connected. Looking for a firmware update"));
        // The retry makes a second connection to the same appliance.
        assertEquals(2, appliance.connectionCount());
    }

    @Test
    public void aFailureTheUserMayRetryReturnsToTheFirstStageAndForgetsTheAppliance() {
        app.appliances[0].startAdvertising();
        Host host = openConnect("000001");
        // With advertising stopped, the connect started by the tap doesn't find the appliance, so
        // the injected error decides the outcome.
        app.appliances[0].stopAdvertising();
        host.tap("bottomButton");

        // The boolean of DeviceInvalidError picks the path: true keeps the user on the connect
        // screen to try again, and false, in the next test, leaves it.
        app.store().send(new AppAction.DidReceiveConnectionError(new DeviceInvalidError(app.appliances[0].address, true)));
        // Lets the store's reaction and the resulting screen changes run.
        host.idle(100);

        assertEquals(ConnectActivity.class, host.current().getClass());
        // The first stage is back: the button shows its text again, next to the instruction.
        assertTrue(host.find("text").isShown());
        assertTrue(host.screen().contains("Keep your phone close to the appliance, then tap Connect."));
        // The appliance is removed from the saved devices, as it also is in the test below.
        assertTrue(BleUtilsKt.loadSavedDevices().isEmpty());
    }

    @Test
    public void aFailureThatEndsTheConnectClosesTheScannerAndForgetsTheAppliance() {
        app.appliances[0].startAdvertising();
        Host host = openConnect("000001");
        app.appliances[0].stopAdvertising();
        host.tap("bottomButton");

        app.store().send(new AppAction.DidReceiveConnectionError(new DeviceInvalidError(app.appliances[0].address, false)));
        host.idle(100);

        assertEquals(ScanActivity.class, host.current().getClass());
        // The overview state records the scanner as not present.
        assertEquals(ScannerPresentState.NOT_PRESENT, app.store().getCurrentState().getOverviewState().getScannerPresentState());
        assertTrue(BleUtilsKt.loadSavedDevices().isEmpty());
    }

    /** Starts the app, opens the scan and picks the appliance with the ident. */
    private Host openConnect(String ident) {
        Host host = app.host;
        app.launch();
        // addDevice on the overview opens the scan.
        host.tap("addDevice");
        host.idleUntil(() -> host.screen().contains("Appliance " + ident));
        ViewGroup list = host.find("nearbyDevicesList");
        // Clicks the add button of every row whose subtitle matches. If none does, ConnectActivity
        // never opens and the assertion below fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView subtitle = row.findViewById(R.id.subtitle);
            // Rows without a subtitle view are skipped.
            if (subtitle != null && subtitle.getText().toString().equals("Appliance " + ident)) {
                row.findViewById(R.id.addDeviceButton).performClick();
            }
        }
        host.idle(100);
        assertEquals(ConnectActivity.class, host.current().getClass());
        return host;
    }

    private CookingStation station(Appliance appliance) {
        // Looks up the store's station by Bluetooth address; a missing station fails the test with
        // the address in the message.
        for (CookingStation station : app.store().getCurrentState().getOverviewState().getCookingStations()) {
            if (station.getDeviceAddress().equals(appliance.address)) return station;
        }
        throw new AssertionError("no station " + appliance.address);
    }
}

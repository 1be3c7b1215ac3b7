/*
 * Walks a fresh install from the splash through onboarding to the overview with Robolectric, one
 * test per branch. The branches are: permission granted, denied then granted, Bluetooth off,
 * location services off, Bluetooth refused, permission granted outside the app, and the location
 * sheet dismissed. Each test sets the simulated device state first, taps the onboarding button,
 * answers system requests through Host and waits for the screen that follows. Settings changed
 * while the app is in the background take effect when it returns.
 */
package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;
import com.garrorio.thermomixfriend.R;
import com.garrorio.thermomixfriend.presentation.onboarding.OnboardingActivity;
import com.garrorio.thermomixfriend.presentation.overview.OverviewActivity;
import com.garrorio.thermomixfriend.presentation.splash.SplashScreenActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.host.Host;

/** The onboarding of a fresh install, from the splash to the overview. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * Location services and Bluetooth start on; a test switches one off before opening onboarding
     * to reach its branch.
     */
    private final Host host = new Host().locationServices(true).bluetooth(true);

    private OnboardingActivity onboarding() {
        host.launch(SplashScreenActivity.class);
        // The splash routes a fresh install to onboarding by itself; the wait ends once that
        // screen is in front.
        host.idleUntil(() -> host.current() instanceof OnboardingActivity);
        return (OnboardingActivity) host.current();
    }

    private OverviewActivity overview() {
        // Waits for an overview to exist, not necessarily to be in front, and returns it.
        host.idleUntil(() -> host.activity(OverviewActivity.class) != null);
        return host.activity(OverviewActivity.class);
    }

    /** Waits for the location sheet (the app checks the location services on its own threads). */
    private void locationSheet() {
        host.idleUntil(() -> host.find("actionSheetSettingsButton") != null);
    }

    /** Waits for the explanation dialog, shown from the app's state as it changes. */
    private void explanationDialog() {
        host.idleUntil(() -> host.find("button1") != null);
    }

    private boolean shows(int text) {
        // Resolves the string resource, so the check follows the app's own text instead of a copy
        // of it.
        return host.screen().contains(host.app.getString(text));
    }

    @Test
    public void permissionGrantedAtOnceOpensTheOverviewAndRecordsTheOnboardingDone() {
        OnboardingActivity onboarding = onboarding();
        host.tap("bottomButton");
        host.answerPermission(true);

        // The overview is asked to start scanning on entry.
        assertTrue(overview().getIntent().getBooleanExtra("key.start.scan.on.entry", false));
        assertTrue(onboarding.isDestroyed());
        // The default is true, so this passes only if the key is actually stored as false.
        assertFalse(host.app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
                .getBoolean("onboarding.finished.key", true));
    }

    @Test
    public void permissionDeniedFirstIsExplainedAndAskedAgain() {
        onboarding();
        host.tap("bottomButton");
        // A denial brings up an explanation dialog; button1 closes it, and the bottom button then
        // asks for the permission again.
        host.answerPermission(false);
        explanationDialog();
        assertTrue(shows(R.string.onboarding_location_dialog_message_android));
        assertTrue(shows(R.string.onboarding_location_dialog_button_android));

        host.tap("button1");
        assertFalse(shows(R.string.onboarding_location_dialog_message_android));
        host.tap("bottomButton");
        host.answerPermission(true);
        overview();
    }

    @Test
    public void bluetoothOffIsSwitchedOnThroughTheEnableRequest() {
        // Switched off before onboarding starts, so granting the permission leads to the
        // enable-Bluetooth request.
        host.bluetooth(false);
        onboarding();
        host.tap("bottomButton");
        host.answerPermission(true);

        host.answerEnableBluetooth(true);
        overview();
    }

    @Test
    public void locationServicesOffAreSwitchedOnInTheSettingsTheSheetOpens() {
        host.locationServices(false);
        onboarding();
        host.tap("bottomButton");
        host.answerPermission(true);
        locationSheet();
        assertTrue(shows(R.string.onboarding_location_sheet_title));

        // The settings button starts the location settings screen for a result. The test then
        // switches location on while the app is away, and returns.
        host.tap("actionSheetSettingsButton");
        Activity onboarding = host.current();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(onboarding).getNextStartedActivityForResult().intent.getAction());
        host.background();
        host.locationServices(true);
        // Back in front, the app finds location services on and moves to the overview.
        host.foreground();
        overview();
    }

    @Test
    public void bluetoothRefusedShowsTheErrorWhoseButtonAsksAgain() {
        host.bluetooth(false);
        onboarding();
        host.tap("bottomButton");
        host.answerPermission(true);
        // Waits until the enable request is pending before answering it.
        host.idleUntil(() -> host.pendingSystemRequest() != null);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, host.pendingSystemRequest().getAction());
        assertEquals(1001, shadowOf(host.current()).peekNextStartedActivityForResult().requestCode);

        // Refusing shows the error view with the Bluetooth-not-enabled title, description and
        // button.
        host.answerEnableBluetooth(false);
        host.idleUntil(() -> host.find("errorView").isShown());
        assertTrue(shows(R.string.error_bluetooth_not_enabled_title));
        assertTrue(shows(R.string.error_bluetooth_not_enabled_description));
        assertTrue(shows(R.string.error_bluetooth_not_enabled_button));

        // The error's button repeats the enable request; accepting it finishes onboarding.
        host.tap("errorButton");
        host.answerEnableBluetooth(true);
        overview();
    }

    @Test
    public void permissionStageIsCheckedAgainOnRestart() {
        onboarding();
        host.tap("bottomButton");
        host.answerPermission(false);
        explanationDialog();
        host.tap("button1");

        // Away from the app, the user allows the location in the system settings.
        host.background();
        // The permission is granted while the app is in the background, without any dialog being
        // answered; returning to the foreground must notice it.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.foreground();
        overview();
    }

    @Test
    public void locationSheetClosesByItsButtonAndItsDimmedBackground() {
        host.locationServices(false);
        onboarding();
        host.tap("bottomButton");
        host.answerPermission(true);
        locationSheet();

        host.tap("actionSheetCloseButton");
        // Gives the sheet a second to close before checking that its settings button is gone.
        host.idle(1_000);
        assertNull(host.find("actionSheetSettingsButton"));

        // Shown again when the screen comes back while location services are still off.
        host.background();
        host.foreground();
        locationSheet();
        // The dimmed area around the sheet closes it just as the close button does, and the app
        // stays on onboarding.
        host.tap("actionSheetDimBackground");
        host.idle(1_000);
        assertNull(host.find("actionSheetSettingsButton"));
        assertTrue(host.current() instanceof OnboardingActivity);
    }
}

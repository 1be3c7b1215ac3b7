// Host stand-in for the start and the tests: plays Android under Robolectric. It starts activities as the
// system does and follows the ones the app starts, idles the main looper while the app's threads work, answers
// the permission and enable-Bluetooth requests, switches the phone's Bluetooth and location services as the
// system does, taps views and menu items as a user would, and prints what a screen shows.
// It holds no app logic.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public final class Host {
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new LinkedHashMap<>();
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    private final Map<Activity, Intent> requests = new java.util.HashMap<>();
    public final Application app = RuntimeEnvironment.getApplication();
    private static Application providersInstalledFor;

    public Host() {
        installProviders();
    }

    /** Android creates the content providers of the manifest (such as libraries' initializers) as the process starts; Robolectric leaves them out. */
    private void installProviders() {
        // Android creates these providers at every process start, ordered by their init order;
        // here they come in the order the package lists them, and only once for each Application
        // object.
        if (providersInstalledFor == app) return;
        providersInstalledFor = app;
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers == null) return;
            for (ProviderInfo provider : providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The system's location services, on or off. */
    public Host locationServices(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(on);
        return this;
    }

    /** The phone's Bluetooth, on or off: as the system does, a change passes through turning on or off, each state broadcast. */
    public Host bluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled() == on) return this;
        int previous = adapter.getState();
        for (int state : on ? new int[] {BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON}
                : new int[] {BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF}) {
            shadowOf(adapter).setState(state);
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, state).putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous));
            previous = state;
        }
        return this;
    }

    /* A phone with Bluetooth LE, the feature the manifest requires. */ {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /** Starts an activity as the launcher does, then follows what it opens. */
    public Activity launch(Class<? extends Activity> activityClass) {
        // The launcher's intent also carries ACTION_MAIN, CATEGORY_LAUNCHER and
        // FLAG_ACTIVITY_NEW_TASK; this bare intent has none of them.
        start(activityClass, new Intent(app, activityClass));
        return settle();
    }

    /**
     * Launch modes and intent flags such as singleTop or FLAG_ACTIVITY_CLEAR_TOP are ignored:
     * every start builds a new activity on top of the rest.
     */
    private Activity start(Class<? extends Activity> activityClass, Intent intent) {
        // As on a device, the screen underneath pauses before the new one starts and stops once it shows.
        Activity below = current();
        if (below != null) controllers.get(below).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
        controllers.put(controller.get(), controller);
        controller.setup();
        if (below != null) {
            controllers.get(below).stop();
            stopped.add(below);
        }
        return controller.get();
    }

    /** A screen that finished pauses, the one underneath gets its result and comes back, then it stops and ends. */
    private void end(Activity finished) {
        ActivityController<? extends Activity> controller = controllers.get(finished);
        controller.pause();
        Activity below = current();
        // A device calls onActivityResult just before onResume, after onRestart and onStart; here
        // the result comes before the restart, and only to a screen this Host had stopped.
        if (below != null && stopped.remove(below)) {
            Intent request = requests.remove(finished);
            if (request != null) {
                shadowOf(below).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            controllers.get(below).restart().resume();
        }
        controller.stop().destroy();
    }

    /** The activity on top that has not finished. */
    public Activity current() {
        Activity top = null;
        // The top is the last activity added that is still alive, not the top of a real task's
        // stack.
        for (Activity activity : controllers.keySet()) if (!activity.isFinishing() && !activity.isDestroyed()) top = activity;
        return top;
    }

    /** Lets the app work for the given time of the main looper's clock, and the app's own threads run meanwhile. */
    public Activity idle(long millis) {
        // Time passes in 10 ms steps, so idle(15) runs two steps (20 ms) and idle(0) runs none.
        for (long waited = 0; waited < millis; waited += 10) step();
        return settle();
    }

    /** Lets the app work until the condition holds; fails after 15 s of real time. */
    public Activity idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; screen:\n" + screen());
            step();
            settle();
        }
        return current();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts every activity the app asked for, and ends the ones it finished. */
    private Activity settle() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = true;
        while (changed) {
            changed = false;
            for (Activity activity : new ArrayList<>(controllers.keySet())) {
                ShadowActivity shadow = shadowOf(activity);
                Intent next = shadow.peekNextStartedActivityForResult() == null ? null
                        : shadow.peekNextStartedActivityForResult().intent;
                // A request with no component, such as an implicit intent to the system, is left
                // pending for pendingSystemRequest and the answer methods.
                if (next != null && next.getComponent() != null) {
                    ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
                    try {
                        Activity started = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                        // A plain startActivity goes through startActivityForResult with request
                        // code -1, so only starts made for a result get their result back in end.
                        if (request.requestCode >= 0) requests.put(started, next);
                    } catch (ClassNotFoundException e) {
                        throw new AssertionError(e);
                    }
                    changed = true;
                } else if (activity.isFinishing() && !activity.isDestroyed()) {
                    end(activity);
                    changed = true;
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return current();
    }

    /** The intent of a request the app made to another app or the system, such as enabling Bluetooth. */
    public Intent pendingSystemRequest() {
        ShadowActivity.IntentForResult request = shadowOf(current()).peekNextStartedActivityForResult();
        return request == null ? null : request.intent;
    }

    /** The user answers the system's enable-Bluetooth dialog. */
    public Activity answerEnableBluetooth(boolean allow) {
        Activity activity = current();
        awaitRequest(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null || !BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(request.intent.getAction())) {
            throw new AssertionError("no enable-Bluetooth request" + (request == null ? "" : " but " + request.intent) + "; screen:\n" + screen());
        }
        // The system's dialog covers the activity (paused) until the answer, which comes before it resumes.
        controllers.get(activity).pause();
        if (allow) bluetooth(true);
        shadowOf(activity).receiveResult(request.intent, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        controllers.get(activity).resume();
        return settle();
    }

    /** The request the app made and the user answered last: a user answers each dialog once. */
    private ShadowActivity.PermissionsRequest answeredPermission;

    /** Lets the app work until it makes the request (it may make it from its own threads); at most 2 s. */
    private void awaitRequest(BooleanSupplier made) {
        for (int waited = 0; waited < 2_000 && !made.getAsBoolean(); waited += 10) {
            step();
            settle();
        }
    }

    /** The user answers the system's permission dialog. */
    public Activity answerPermission(boolean grant) {
        Activity activity = current();
        awaitRequest(() -> shadowOf(activity).getLastRequestedPermission() != answeredPermission);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answeredPermission) throw new AssertionError("no permission request; screen:\n" + screen());
        answeredPermission = request;
        // The system's permission dialog was started for a result: answering it ends it.
        ShadowActivity.IntentForResult dialog = shadowOf(activity).peekNextStartedActivityForResult();
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.intent.getAction())) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
        // The system's dialog covers the activity (paused) until the answer, which comes before it resumes.
        controllers.get(activity).pause();
        // Every requested permission is granted or denied together, unlike a dialog where a user
        // may answer some each way; denying here does not revoke a grant made before.
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Delivered as the system does: the activity's request ends (it may ask again), then the app hears the result.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        controllers.get(activity).resume();
        return settle();
    }

    /** A user's tap on the view with the given id name, on the current screen, or else on its options menu's item of that id. */
    public Activity tap(String idName) {
        View view = find(idName);
        if (view != null && view.isShown()) {
            // View.performClick runs the click listener even on a disabled view, which a user's
            // tap would not reach.
            view.performClick();
        } else if (!tapMenuItem(app.getResources().getIdentifier(idName, "id", app.getPackageName()))) {
            throw new AssertionError("no visible " + idName + "; screen:\n" + screen());
        }
        return settle();
    }

    /** Taps a visible, enabled item of the current screen's toolbar menu (its overflow included), if there is one. */
    private boolean tapMenuItem(int id) {
        Toolbar toolbar = toolbar(current().getWindow().getDecorView());
        MenuItem item = toolbar == null || id == 0 ? null : toolbar.getMenu().findItem(id);
        return item != null && item.isVisible() && item.isEnabled() && toolbar.getMenu().performIdentifierAction(id, 0);
    }

    private static Toolbar toolbar(View view) {
        if (view instanceof Toolbar) return (Toolbar) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The user taps the up (or close) button of the current screen's toolbar. */
    public Activity up() {
        shadowOf(current()).clickMenuItem(android.R.id.home);
        return settle();
    }

    /** The user presses the system back button. */
    public Activity back() {
        // Only the activity hears the press: a dialog over it, which on a device takes the back
        // key first, does not, nor do key listeners.
        current().onBackPressed();
        return settle();
    }

    /** The view with the given id name on the current screen: its dialogs and sheets on top first, then the activity. */
    public <T extends View> T find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // The system's own dialog buttons (button1 positive, button2 negative) carry android ids.
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
        List<View> windows = windowsOnTop();
        for (int i = windows.size() - 1; i >= 0; i--) {
            T view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        return current().getWindow().getDecorView().findViewById(id);
    }

    /** The windows shown over the activities (dialogs, popup windows), in the order they were opened. */
    private List<View> windowsOnTop() {
        List<View> windows = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            boolean activityWindow = false;
            for (Activity activity : controllers.keySet()) activityWindow |= activity.getWindow().peekDecorView() == view;
            if (!activityWindow && view.isShown()) windows.add(view);
        }
        return windows;
    }

    /** The latest activity of the given class the system started that is not destroyed, or null. */
    public <T extends Activity> T activity(Class<T> activityClass) {
        T found = null;
        for (Activity activity : controllers.keySet()) {
            if (activityClass.isInstance(activity) && !activity.isDestroyed()) found = activityClass.cast(activity);
        }
        return found;
    }

    /** The app goes to the background (home button), and comes back. */
    public void background() {
        Activity top = current();
        controllers.get(top).pause().stop();
        stopped.add(top);
        idle(1_000);
    }

    public void foreground() {
        Activity activity = current();
        stopped.remove(activity);
        controllers.get(activity).restart().resume();
        idle(1_000);
    }

    /** The task ends: each activity still alive is paused, stopped and destroyed from where it is, and the process sees it. */
    public void end() {
        for (ActivityController<? extends Activity> controller : controllers.values()) controller.close();
        idle(1_000);
    }

    /** The visible texts of the current screen, one view a line, with view ids where they have one. */
    public String screen() {
        Activity activity = current();
        if (activity == null) return "(no screen)";
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "]\n");
        describe(activity.getWindow().getDecorView(), out);
        for (View window : windowsOnTop()) {
            out.append("  --- over it:\n");
            describe(window, out);
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = null;
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // A framework view without a name.
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText());
            if (id != null) out.append("  (").append(id).append(')');
            out.append('\n');
        } else if (view.isClickable() && id != null) {
            out.append("  [").append(id).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static List<String> lines(String screen) {
        return List.of(screen.split("\n"));
    }
}

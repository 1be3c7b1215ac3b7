package com.garrorio.thermomixfriend;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import app.bluetooth.util.Store;
import app.di.AppComponentImpl;
import app.di.ComponentHolder;
import app.state.AppAction;
import app.state.AppState;
import com.garrorio.thermomixfriend.presentation.splash.SplashScreenActivity;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import stubs.appliance.Appliance;
import stubs.backend.FirmwareBackend;
import stubs.host.Host;

/**
 * The app as a user finds it after the onboarding: a process of its own, the location permission granted, Bluetooth
 * and location on, the firmware backend stand-in set as the app's backend, and the given number of appliances nearby
 * (created, not yet advertising). Ends the task and the process after the test.
 */
public final class AppProcess extends ExternalResource {
    public Host host;
    public final Appliance[] appliances;
    public final FirmwareBackend backend = new FirmwareBackend();
    private BaseApplication app;

    public AppProcess(int appliances) {
        this.appliances = new Appliance[appliances];
    }

    @Override
    protected void before() throws Throwable {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Tests share one JVM: what earlier tests' applications left in process-wide places goes, as in a new process.
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Field observers = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        observers.setAccessible(true);
        List<LifecycleObserver> left = new ArrayList<>();
        for (Object entry : (Iterable<?>) observers.get(lifecycle)) {
            Object observer = ((Map.Entry<?, ?>) entry).getKey();
            if (observer instanceof AppLifecycleObserver && observer != app.appLifecycleObserver) left.add((LifecycleObserver) observer);
        }
        left.forEach(lifecycle::removeObserver);
        if (((AppComponentImpl) ComponentHolder.getInstance()).getContext() != app) {
            // The app kept a component an earlier test left behind: it builds its own.
            lifecycle.removeObserver(app.appLifecycleObserver);
            ComponentHolder.instance = null;
            app.onCreate();
        }
        host = new Host().locationServices(true).bluetooth(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // What an earlier run that finished the onboarding leaves behind.
        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("onboarding.finished.key", false).commit();
        backend.start();
        app.getSharedPreferences("environment_preferences", Context.MODE_PRIVATE).edit()
                .putString("base url", backend.urlPattern()).commit();
        for (int i = 0; i < appliances.length; i++) {
            appliances[i] = new Appliance(String.format("C0:FF:EE:00:00:%02X", i + 1), 10_000_001 + i,
                    "00000" + (4711 + i), "1.0." + i, "HW-1", "1.0.0");
        }
    }

    /** Starts the app from the launcher; it shows the overview. */
    public Activity launch() {
        host.launch(SplashScreenActivity.class);
        return host.idle(1_000);
    }

    public Store<AppState, AppAction> store() {
        return ((AppComponentImpl) ComponentHolder.getInstance()).getConnectionMonitor();
    }

    @Override
    protected void after() {
        try {
            host.end();
        } finally {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(app.appLifecycleObserver);
            ComponentHolder.instance = null;
            for (Appliance appliance : appliances) if (appliance != null) appliance.close();
            backend.stop();
        }
    }
}

package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import app.di.AppComponentImpl;
import app.di.ComponentHolder;

import java.util.concurrent.Callable;

// Checks whether the fine location permission is granted.
public final class LocationPermissionCheck<V> implements Callable<Boolean> {
    public static final LocationPermissionCheck INSTANCE = new LocationPermissionCheck<>();

    /**
     * Checks this process's own pid and uid, so the answer is this app's grant. The result is a
     * boxed Boolean.
     */
    @Override
    public Boolean call() {
        Context context = ((AppComponentImpl) ComponentHolder.getInstance()).getContext();
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        // PackageManager.PERMISSION_GRANTED == 0
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}

// Each test starts the app in a new process, as Android does after the app was ended: the process-wide objects
// start empty again before the Application is created (Robolectric keeps static state from the test before).
// It holds no app logic.
package stubs.host;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import app.di.ComponentHolder;
import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

public final class NewProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // A new process has no component yet.
        ComponentHolder.instance = null;
        // The process lifecycle of a new process: no observers, no started activities, not yet initialized.
        Object owner = ProcessLifecycleOwner.get();
        // The owner object itself is kept rather than made anew as in a new process; only these
        // fields return to their starting values.
        ReflectionHelpers.setField(owner, "mRegistry", new LifecycleRegistry((ProcessLifecycleOwner) owner));
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        ReflectionHelpers.<AtomicBoolean>getStaticField(
                ReflectionHelpers.loadClass(owner.getClass().getClassLoader(), "androidx.lifecycle.LifecycleDispatcher"),
                "sInitialized").set(false);
    }
}

// Host stand-in: Robolectric's Activity shadow answers the system back button by marking the activity finished
// without calling it. On a device, Activity.onBackPressed finishes an activity that is not its task's root through
// the activity's own finish(), so an app that overrides finish() sees the back press; this shadow does the same.
package stubs.host;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {
    @RealObject private Activity activity;

    @Override
    @Implementation
    protected void onBackPressed() {
        // Finishes even a task's root, which a device may move back instead.
        activity.finish();
    }
}

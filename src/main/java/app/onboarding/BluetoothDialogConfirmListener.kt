/*
 * Dialog click handler for the onboarding screen that sends LocationEvent.Reset to the activity's
 * store, whichever button was pressed.
 */
package app.onboarding

import android.content.DialogInterface
import app.onboarding.location.LocationEvent
import com.garrorio.thermomixfriend.presentation.onboarding.OnboardingActivity

class BluetoothDialogConfirmListener(
        val activity: OnboardingActivity
) : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) {
        // The !! throws if the store is still null when the click arrives.
        activity.store!!.send(LocationEvent.Reset)
    }
}

/*
 * Dismiss callback for the onboarding dialog that clears the activity's locationDialog reference,
 * so the activity stops holding a closed dialog.
 */
package app.onboarding

import android.content.DialogInterface
import com.garrorio.thermomixfriend.presentation.onboarding.OnboardingActivity

class OnboardingDialogDismissListener(
        val activity: OnboardingActivity
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.locationDialog = null
    }
}

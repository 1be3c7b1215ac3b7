/*
 * Binds the onboarding location action sheet: when invoked with a layout, it points the settings
 * button at NavigateToLocationSettings, which reaches the activity through this binder.
 */
package app.onboarding

import com.garrorio.thermomixfriend.presentation.onboarding.OnboardingActivity
import com.garrorio.thermomixfriend.presentation.onboarding.OnboardingLocationActionSheetLayout
import app.ui.dialog.ActionSheet

class LocationActionSheetBinder(val activity: OnboardingActivity) :
        (OnboardingLocationActionSheetLayout, ActionSheet) -> Unit {
    override fun invoke(layout: OnboardingLocationActionSheetLayout, sheet: ActionSheet) {
        // The sheet argument is ignored; only the layout's click callback changes, and a later
        // bind replaces it.
        layout.onSettingButtonClicked = NavigateToLocationSettings(this)
    }
}

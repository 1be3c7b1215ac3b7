/*
 * Stores false under the onboarding-finished key in the app component's preferences. The cast
 * requires ComponentHolder to hold an AppComponentImpl.
 */
package app.onboarding.location

import app.di.AppComponentImpl
import app.di.ComponentHolder

object ResetOnboardingFinished : () -> Unit {
    override fun invoke() {
        ((ComponentHolder.getInstance()) as AppComponentImpl).preferences.get()
            .edit()
            .putBoolean("onboarding.finished.key", false)
            .apply()
    }
}

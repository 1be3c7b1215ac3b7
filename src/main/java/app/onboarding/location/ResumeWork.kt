package app.onboarding.location

import app.di.AppComponentImpl
import app.di.ComponentHolder

/**
 * Records that onboarding is done, so the next start goes to the overview. apply() writes
 * asynchronously.
 */
object ResumeWork : () -> Unit {
    override fun invoke() {
        ((ComponentHolder.getInstance()) as AppComponentImpl).preferences.get()
            .edit()
            .putBoolean("onboarding.finished.key", true)
            .apply()
    }
}

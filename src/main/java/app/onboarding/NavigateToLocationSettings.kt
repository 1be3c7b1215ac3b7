/*
 * Click callback that opens the system location source settings screen, started from the activity
 * held by the owning binder.
 */
package app.onboarding

import android.content.Intent
import android.provider.Settings

class NavigateToLocationSettings(val owner: LocationActionSheetBinder) : () -> Unit {
    override fun invoke() {
        owner.activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}

/*
 * Opens the SharedPreferences file named by PREF_SAVED_DEVICES through the application context, in
 * MODE_PRIVATE. Saved-device entries are kept apart from the environment preferences file.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Provider

class SavedDevicesPreferencesProvider(
    private val appModule: AppModule,
) : Provider<SharedPreferences> {

    override fun get(): SharedPreferences =
        appModule.application.applicationContext.getSharedPreferences(PREF_SAVED_DEVICES, Context.MODE_PRIVATE)

    companion object {
        private val PREF_SAVED_DEVICES = "saved_devices_preferences_key"
    }
}

/*
 * Opens the SharedPreferences file named by PREF_ENVIRONMENT through the application context, in
 * MODE_PRIVATE so only this app can read it. Android caches preferences by name, so repeated gets
 * return the same instance.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Provider

class EnvironmentPreferencesProvider(
    private val appModule: AppModule,
) : Provider<SharedPreferences> {
    override fun get(): SharedPreferences {
        return appModule.application.applicationContext.getSharedPreferences(PREF_ENVIRONMENT, Context.MODE_PRIVATE)
    }

    companion object {
        private val PREF_ENVIRONMENT = "environment_preferences"
    }

}

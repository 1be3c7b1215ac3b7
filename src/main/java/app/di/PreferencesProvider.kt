/*
 * Supplies SharedPreferences to the dependency graph. Each get asks the Context from
 * contextProvider for the private file named PREF_APP, and Android returns the same instance for
 * the same name.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Provider

class PreferencesProvider(
    private val appModule: AppModule,
    private val contextProvider: Provider<Context>,
) : Provider<SharedPreferences> {

    /**
     * Holds the app's own flags, such as whether the onboarding still has to be shown.
     */
    override fun get(): SharedPreferences =
        contextProvider.get().getSharedPreferences(PREF_APP, Context.MODE_PRIVATE)

    companion object {
        private val PREF_APP = "app_preferences"
    }
}

/*
 * Wraps the provided SharedPreferences in a new SharedPreferencesKeyValueStore on each get(),
 * which serves as the KeyValueRepository.
 */
package app.di

import android.content.SharedPreferences
import app.config.keyvalue.KeyValueRepository
import javax.inject.Provider

class KeyValueStoreProvider(
    private val module: ServiceModule,
    private val sharedPreferencesProvider: Provider<SharedPreferences>
) : Provider<KeyValueRepository> {

    override fun get() = SharedPreferencesKeyValueStore(sharedPreferencesProvider.get())

}

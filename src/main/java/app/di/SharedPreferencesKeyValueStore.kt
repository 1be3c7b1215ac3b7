package app.di

import android.content.SharedPreferences
import app.config.keyvalue.KeyValueRepository

class SharedPreferencesKeyValueStore(
    private val preferences: SharedPreferences
) : KeyValueRepository {

    /**
     * Missing keys return the non-null defaultValue; `!!` asserts the platform-typed result.
     */
    override fun getString(key: String, defaultValue: String) =
        preferences.getString(key, defaultValue)!!

    /**
     * Same lookup as getString.
     */
    override fun getStringFallback(key: String, defaultValue: String) =
        preferences.getString(key, defaultValue)!!

    /**
     * A missing key is written with defaultValue (apply, so asynchronously) and defaultValue is
     * returned.
     */
    override fun getOrStore(key: String, defaultValue: String) =
        preferences.getString(key, null) ?: defaultValue.also { preferences.edit().putString(key, it).apply() }

}

/*
 * Builds a Moshi instance that maps Kotlin classes by reflection and converts java.util.Date
 * values to and from RFC 3339 strings.
 */
package app.di

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import javax.inject.Provider
import java.util.Date

class MoshiProvider(
        private val module: ServiceModule) : Provider<Moshi> {
    override fun get() = Moshi.Builder().run {
        add(KotlinJsonAdapterFactory())
        // nullSafe maps JSON null to a null Date instead of handing it to the adapter.
        add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
        build()
    }!!
}

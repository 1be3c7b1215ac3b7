/*
 * Reads the default base URL from the string resources, using a Context taken from the provider on
 * every get() call.
 */
package app.di

import android.content.Context
import com.garrorio.thermomixfriend.R
import javax.inject.Provider

class BaseUrlProvider(
    private val module: ServiceModule,
    private val contextProvider: Provider<Context>
) : Provider<String> {

    override fun get() = run {
        val context = contextProvider.get()
        context.getString(R.string.base_url_default)
    }

}

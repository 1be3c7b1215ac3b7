/*
 * Creates an OkHttp logging interceptor whose level is chosen by isDebug on a Context taken from
 * the provider.
 */
package app.di

import android.content.Context
import app.bluetooth.util.isDebug
import javax.inject.Provider
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.logging.HttpLoggingInterceptor.Level

class HttpLoggingInterceptorProvider(
    private val module: ServiceModule,
    private val contextProvider: Provider<Context>
) : Provider<HttpLoggingInterceptor> {

    override fun get() = run {
        val context = contextProvider.get()
        HttpLoggingInterceptor().apply {
            // In debug, full request and response bodies are logged; otherwise NONE turns logging
            // off.
            level = if (isDebug(context)) Level.BODY else Level.NONE
        }
    }

}

/*
 * Builds a new OkHttpClient on every get(), with a disk response cache in the context's cache
 * directory and the provided logging interceptor attached.
 */
package app.di

import android.content.Context
import javax.inject.Provider
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class OkHttpClientProvider(
    private val module: ServiceModule,
    private val contextProvider: Provider<Context>,
    private val loggingInterceptorProvider: Provider<HttpLoggingInterceptor>
) : Provider<OkHttpClient> {

    override fun get() = run {
        val context = contextProvider.get()
        OkHttpClient.Builder().run {
            // 10 * 1024 * 1024 = 10,485,760 bytes, which is 10 MiB. The L suffix makes the product
            // a Long, the type Cache takes.
            val cacheSize = 10 * 1024 * 1024L
            cache(Cache(context.cacheDir, cacheSize))
            addInterceptor(loggingInterceptorProvider.get())
            build()
        }
    }

}

/*
 * Assembles a Retrofit instance from the OkHttp client, Moshi parser and base URL given by the
 * injected providers, reading each once per get call. Response bodies are offered to the scalars
 * converter first and to Moshi second. Calls can be returned as RxJava 2 types.
 */
package app.di

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import javax.inject.Provider

class RetrofitProvider(
    private val module: ServiceModule,
    private val clientProvider: Provider<OkHttpClient>,
    private val moshiProvider: Provider<Moshi>,
    private val baseUrlProvider: Provider<String>,
) : Provider<Retrofit> {
    override fun get(): Retrofit {
        val client = clientProvider.get()
        val jsonParser = moshiProvider.get()
        val baseUrl = baseUrlProvider.get()
        // createAsync makes the RxJava 2 adapter use OkHttp's asynchronous enqueue, so requests
        // run on OkHttp's dispatcher threads instead of the subscribing thread.
        val callAdapterFactory = RxJava2CallAdapterFactory.createAsync()
        return Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(jsonParser))
            .addCallAdapterFactory(callAdapterFactory)
            .build()
    }
}

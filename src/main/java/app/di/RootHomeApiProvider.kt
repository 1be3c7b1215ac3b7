/*
 * Creates the RootHomeApi implementation from the provided Retrofit instance, so its calls share
 * that client, base URL and converters.
 */
package app.di

import app.network.RootHomeApi
import retrofit2.Retrofit
import javax.inject.Provider

class RootHomeApiProvider(
    private val module: ServiceModule,
    private val retrofitProvider: Provider<Retrofit>,
) : Provider<RootHomeApi> {
    override fun get(): RootHomeApi = retrofitProvider.get().create(RootHomeApi::class.java)
}

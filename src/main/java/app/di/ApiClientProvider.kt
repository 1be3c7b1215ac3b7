/*
 * Builds a new ApiConfig on each get() from the key-value repository and the base URL, each
 * fetched freshly from its provider.
 */
package app.di

import app.config.ApiConfig
import app.config.keyvalue.KeyValueRepository
import javax.inject.Provider

class ApiClientProvider(
    private val module: ServiceModule,
    private val baseUrlProvider: Provider<String>,
    private val keyValueRepositoryProvider: Provider<KeyValueRepository>
) : Provider<ApiConfig> {

    override fun get() = ApiConfig(keyValueRepositoryProvider.get(), baseUrlProvider.get())

}

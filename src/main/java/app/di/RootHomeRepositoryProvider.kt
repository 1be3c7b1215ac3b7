/*
 * Builds a RootHomeRepository from the key-value repository, the RootHomeApi and the ApiConfig. It
 * pulls each one from its provider on every get, so every call returns a new repository. The
 * ApiConfig supplies the repository's base URL pattern.
 */
package app.di

import app.config.ApiConfig
import app.config.keyvalue.KeyValueRepository
import app.network.RootHomeApi
import app.network.RootHomeRepository
import javax.inject.Provider

class RootHomeRepositoryProvider(
    private val module: ServiceModule,
    private val keyValueRepositoryProvider: Provider<KeyValueRepository>,
    private val rootHomeApiProvider: Provider<RootHomeApi>,
    private val environmentRepositoryProvider: Provider<ApiConfig>,
) : Provider<RootHomeRepository> {
    override fun get(): RootHomeRepository = RootHomeRepository(keyValueRepositoryProvider.get(), rootHomeApiProvider.get(),
        environmentRepositoryProvider.get())
}

/*
 * Loads the root home document. On each subscription it reads the base URL pattern from ApiConfig,
 * fills in the market country code with String.format, appends the well-known mobile-home path and
 * fetches that URL through RootHomeApi. The Synchronized getter only guards building the Single,
 * not the request itself.
 */
package app.network

import app.config.ApiConfig
import app.config.BaseUrlCallable
import app.config.home.HomeSource
import app.config.keyvalue.KeyValueRepository
import com.garrorio.thermomixfriend.network.RootHomeDto
import io.reactivex.Single

class RootHomeRepository(
    private val keyValueRepository: KeyValueRepository,
    private val api: RootHomeApi,
    private val environmentRepository: ApiConfig,
) : HomeSource<RootHomeDto> {

    // The base URL is a format pattern that takes the market country code.
    @get:Synchronized override val load: Single<RootHomeDto>
        get() = Single.fromCallable(BaseUrlCallable(environmentRepository)).flatMap { baseUrl ->
            api.fetchRootHome(String.format(baseUrl, keyValueRepository.getOrStore(MARKET_COUNTRY_CODE_KEY, keyValueRepository.getString(MARKET_COUNTRY_CODE_KEY, MARKET_COUNTRY_CODE_DEFAULT))) + "/.well-known/mobile-home")
        }

    companion object {
        /**
         * Key used to look up the market country code in the key-value repository before the base
         * URL pattern is formatted.
         */
        private const val MARKET_COUNTRY_CODE_KEY = "market country code"
        /**
         * Fallback passed to getString when no code is stored under the key.
         */
        private const val MARKET_COUNTRY_CODE_DEFAULT = "gb"
    }
}

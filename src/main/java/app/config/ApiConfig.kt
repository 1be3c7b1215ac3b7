/*
 * Holds data only: BaseUrlCallable does the lookup, reading BASE_URL_KEY from the repository with
 * defaultBaseUrl as the fallback.
 */
package app.config

import app.config.keyvalue.KeyValueRepository

/**
 * Where the backend is: the base URL pattern stored under BASE_URL_KEY, or defaultBaseUrl when none
 * is stored. The pattern takes the market country code (String.format).
 */
class ApiConfig(
    val keyValueRepository: KeyValueRepository,
    val defaultBaseUrl: String
) {

    companion object {
        const val BASE_URL_KEY = "base url"
    }
}

/*
 * Nothing is cached here: every call goes to ApiConfig's repository and falls back to its
 * defaultBaseUrl.
 */
package app.config

import java.util.concurrent.Callable

/**
 * Reads the base URL pattern when called, so a changed setting applies to the next request.
 */
class BaseUrlCallable(private val apiConfig: ApiConfig) : Callable<String> {
    override fun call(): String =
        apiConfig.keyValueRepository.getStringFallback(ApiConfig.BASE_URL_KEY, apiConfig.defaultBaseUrl)
}

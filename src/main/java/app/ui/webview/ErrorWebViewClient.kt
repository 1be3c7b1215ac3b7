/*
 * Turns WebView loading callbacks into three plain callbacks: one when a page finishes, one with
 * an ApiException when loading fails, and one with a mailto URL. Only failures of the main frame
 * are reported, so a broken subresource such as an image never raises an error. Both the
 * network-level and the HTTP-level failure paths go through reportError. reportError logs the
 * failure, then either maps the code to ConnectionException, ServerException or ApiException, or
 * drops it. Navigation to any URL starting with mailto is consumed here and handed to the caller
 * instead of being loaded.
 */
package app.ui.webview

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.network.ApiException
import app.network.ConnectionException
import app.network.ServerException
import timber.log.Timber

class ErrorWebViewClient(private val onPageFinished: () -> Unit,
                         private val onErrorReceived: (ApiException) -> Unit,
                         private val onMailToClicked: (String) -> Unit) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        onPageFinished.invoke()
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (!request.isForMainFrame) {
            return
        }

        val errorCode = error.errorCode
        val description = error.description.toString()
        val currentUrl = request.url.toString()

        reportError(webViewErrorCode = errorCode, description = description, failingUrl = currentUrl)
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        if (!request.isForMainFrame) {
            return
        }

        val errorCode = errorResponse.statusCode
        val description = errorResponse.reasonPhrase
        val currentUrl = request.url.toString()

        reportError(httpErrorCode = errorCode, description = description, failingUrl = currentUrl)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) : Boolean {
        // With a null request, toString on the null yields the text "null", so the mailto check
        // fails and the default handling decides.
        val url = request?.url.toString()

        return interceptMailto(url) || super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * The older string-based overload applies the same mailto check, so both platform entry points
     * behave alike.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return interceptMailto(url) || super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Returning true stops the WebView from loading the URL itself; the prefix test is
     * case-sensitive.
     */
    private fun interceptMailto(url: String?) = if (url != null && url.startsWith("mailto")) {
        onMailToClicked(url)
        true
    } else {
        false
    }

    private fun reportError(webViewErrorCode: Int? = null,
                            httpErrorCode: Int? = null,
                            description: String,
                            failingUrl: String) {
        Timber.e("webViewErrorCode: $webViewErrorCode, httpErrorCode: $httpErrorCode, description: $description, failingUrl: $failingUrl")

        // One cause is created per report and shared by whichever exception the mapping picks.
        val e = RuntimeException("caused by onReceivedError")

        // Maps WebView error codes and HTTP status codes to the app's error types; 401 and 404 are not reported
        val error: ApiException? = when {
            // Each caller passes exactly one code, so the final else branch only runs if neither
            // is given.
            webViewErrorCode != null -> when (webViewErrorCode) {
                ERROR_HOST_LOOKUP, ERROR_IO, ERROR_TIMEOUT ->
                    ConnectionException(e)
                ERROR_UNSUPPORTED_AUTH_SCHEME, ERROR_AUTHENTICATION, ERROR_PROXY_AUTHENTICATION, ERROR_REDIRECT_LOOP,
                ERROR_UNSUPPORTED_SCHEME, ERROR_FAILED_SSL_HANDSHAKE, ERROR_BAD_URL, ERROR_TOO_MANY_REQUESTS ->
                    ServerException(e)
                else -> ApiException(e)
            }
            httpErrorCode != null -> when (httpErrorCode) {
                // For example, status 500 or 503 becomes ServerException and is reported.
                401, 404 -> null
                else -> ServerException(e)
            }
            else -> null
        }

        // A null result means the failure is only logged and the caller hears nothing.
        if (error != null) {
            onErrorReceived(error)
        }
    }
}

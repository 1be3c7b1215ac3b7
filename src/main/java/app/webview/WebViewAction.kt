/*
 * Web view actions; DidReceiveError carries an ApiException whose type decides which error kind is
 * stored.
 */
package app.webview

import app.network.ApiException

sealed class WebViewAction {
    object StartLoadingAction: WebViewAction()
    object FinishLoadingAction: WebViewAction()
    object RetryAction: WebViewAction()
    object ResetAction: WebViewAction()
    data class DidReceiveError(val error: ApiException): WebViewAction()
}

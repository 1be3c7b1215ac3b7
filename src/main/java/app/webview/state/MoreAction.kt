/*
 * Defines the More screen's actions: a wrapped web view action, a tapped item with title resource
 * and URL, or a clear. The mapper lets WebViewAction reducers run on this action type.
 */
package app.webview.state

import app.bluetooth.util.Prism
import app.webview.WebViewAction

sealed class MoreAction {

    data class WebView(
        val action: WebViewAction
    ): MoreAction()

    data class DidTapMoreItem(
        val titleRes: Int,
        val url: String
    ) : MoreAction()

    object ClearAction: MoreAction()

    companion object {

        /**
         * review wraps a WebViewAction as WebView; preview unwraps only WebView and returns null
         * for every other action.
         */
        val mapper = Prism<MoreAction, WebViewAction>(
            review = ::WebView,
            preview = { moreAction ->
                when (moreAction) {
                    is WebView -> moreAction.action
                    else -> null
                }
            }
        )
    }
}

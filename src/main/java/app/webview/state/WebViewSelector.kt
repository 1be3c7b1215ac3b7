/*
 * Reads the web view state straight from the more state's selected field.
 */
package app.webview.state

import app.webview.WebViewState

/**
 * Selects the opened web view's state from the more menu state; null while none is open.
 */
object WebViewSelector : (MoreState) -> WebViewState? {
    override fun invoke(state: MoreState): WebViewState? = state.selected
}

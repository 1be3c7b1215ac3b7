/*
 * Holds the web view selected on the More screen, or null when none.
 */
package app.webview.state

import app.webview.WebViewState

data class MoreState(
    var selected: WebViewState? = null
)

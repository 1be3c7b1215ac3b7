/*
 * Returns the selected value of a web view state, or null when the state is null.
 */
package app.state

import app.webview.state.MoreState as WebViewState

object SplashStateSelector : (WebViewState?) -> Any? {
    override operator fun invoke(p1: WebViewState?): Any? {
        return p1?.selected
    }
}

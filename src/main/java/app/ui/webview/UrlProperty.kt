/*
 * Exposes WebViewState's url string as a reusable property object by delegation.
 */
package app.ui.webview

import app.webview.WebViewState
import kotlin.reflect.KProperty1

object UrlProperty : KProperty1<WebViewState, String> by WebViewState::url

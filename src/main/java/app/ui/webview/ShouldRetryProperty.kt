/*
 * Exposes WebViewState's shouldRetry flag as a reusable property object by delegation.
 */
package app.ui.webview

import app.webview.WebViewState
import kotlin.reflect.KProperty1

object ShouldRetryProperty : KProperty1<WebViewState, Boolean> by WebViewState::shouldRetry

/*
 * Delegates every property call to WebViewState's contentViewIndex, giving a reusable property
 * object.
 */
package app.ui.webview

import app.webview.WebViewState
import kotlin.reflect.KProperty1

object ContentViewIndexProperty : KProperty1<WebViewState, Int> by WebViewState::contentViewIndex

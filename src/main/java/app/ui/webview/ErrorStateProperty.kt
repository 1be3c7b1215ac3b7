/*
 * Exposes WebViewState's errorState, typed as the aliased ErrorKind, as a reusable property
 * object.
 */
package app.ui.webview

import app.webview.WebViewState
import app.state.error.ErrorKind as GenericErrorState
import kotlin.reflect.KProperty1

object ErrorStateProperty : KProperty1<WebViewState, GenericErrorState> by WebViewState::errorState

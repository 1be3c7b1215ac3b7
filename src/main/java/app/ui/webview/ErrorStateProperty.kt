package app.ui.webview

import app.webview.WebViewState
import com.garrorio.thermomixfriend.state.error.GenericErrorState
import kotlin.reflect.KProperty1

/**
 * Delegates to the property reference, so get(state) returns that state's errorState.
 */
object ErrorStateProperty : KProperty1<WebViewState, GenericErrorState> by WebViewState::errorState

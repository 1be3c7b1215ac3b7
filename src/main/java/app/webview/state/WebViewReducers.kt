/*
 * Combines two More screen reducers. The first lifts the web view reducer onto MoreState.selected,
 * matching actions through MoreAction.mapper. The second handles More actions directly and always
 * returns an empty list beside the new state.
 */
package app.webview.state

import app.bluetooth.util.combineReducers
import app.bluetooth.util.scopeReducer as liftReducer
import app.state.error.ErrorKind
import app.webview.WebViewAction
import app.webview.WebViewState
import app.webview.WebViewReducer.reducer as webViewReducer

object WebViewReducers {

    /**
     * With no selection the lifted reducer returns null and an empty list; otherwise it returns
     * the web view reducer's result unchanged. A tap then builds a fresh WebViewState from the
     * item's URL and title, both flags false and ErrorKind.NONE.
     */
    val reducer = combineReducers(

        liftReducer(
            // Without a selection there is nothing to reduce
            reducer = { state: WebViewState?, action: WebViewAction ->
                state?.let { webViewReducer(it, action) } ?: (null to emptyList())
            },
            value = MoreState::selected,
            action = MoreAction.mapper
        ),

        { state: MoreState, action: MoreAction ->
            when (action) {

                is MoreAction.DidTapMoreItem ->
                    MoreState(
                        WebViewState(
                            action.url,
                            action.titleRes,
                            false,
                            false,
                            ErrorKind.NONE
                        )
                    ) to emptyList()

                // Clearing keeps the current selection, wrapping it in a new MoreState; only a web
                // view ResetAction sets it to null.
                MoreAction.ClearAction ->
                    MoreState(state.selected) to emptyList()

                is MoreAction.WebView -> when (action.action) {
                    is WebViewAction.ResetAction -> MoreState(null) to emptyList()
                    else -> MoreState(state.selected) to emptyList()
                }
            }
        }
    )
}

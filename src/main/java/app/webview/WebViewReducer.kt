/*
 * Reduces web view actions by copying the state with changed flags and never returns effects. A
 * ServerException in DidReceiveError becomes CONNECTION_ERROR, and any other ApiException becomes
 * GENERAL_ERROR.
 */
package app.webview

import app.bluetooth.util.ObservableWrapper
import app.network.ServerException
import app.state.error.ErrorKind

object WebViewReducer {

    val reducer: (state: WebViewState, action: WebViewAction) -> Pair<WebViewState, List<ObservableWrapper<WebViewAction>>> =
        WebViewReducerFunction

    object WebViewReducerFunction: (WebViewState, WebViewAction) -> (Pair<WebViewState, List<ObservableWrapper<WebViewAction>>>){
        override fun invoke(state: WebViewState, action: WebViewAction): Pair<WebViewState, List<ObservableWrapper<WebViewAction>>>{
            return when (action) {
                // Starting a load clears shouldRetry, but it leaves any earlier errorState in
                // place.
                WebViewAction.StartLoadingAction-> Pair(state.copy(isLoading = true, shouldRetry = false), emptyList())
                // FinishLoadingAction leaves errorState as it is, so an error recorded earlier
                // still shows.
                WebViewAction.FinishLoadingAction -> Pair(state.copy(isLoading = false), emptyList())
                is WebViewAction.DidReceiveError -> Pair(state.copy(isLoading = false,
                    errorState = when(action.error){
                        is ServerException -> ErrorKind.CONNECTION_ERROR
                        else -> ErrorKind.GENERAL_ERROR
                    }), emptyList())
                // Retry is the only branch that resets errorState to NONE, and it also sets
                // isLoading and shouldRetry.
                WebViewAction.RetryAction -> Pair(state.copy(isLoading = true, shouldRetry = true, errorState = ErrorKind.NONE), emptyList())
                // copy with no arguments gives an equal state, so ResetAction changes no values.
                WebViewAction.ResetAction -> Pair(state.copy(), emptyList())
            }
        }
    }
}

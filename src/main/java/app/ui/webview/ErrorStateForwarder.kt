/*
 * Forwards each ApiException to the activity's store as a DidReceiveError action.
 */
package app.ui.webview

import app.network.ApiException
import app.webview.WebViewAction
import com.garrorio.thermomixfriend.presentation.webview.WebViewActivity

/**
 * The safe call drops the error if the store is null.
 */
class ErrorStateForwarder(activity: WebViewActivity) :
    Function1<ApiException, Unit> by { error -> activity.store?.send(WebViewAction.DidReceiveError(error)) }

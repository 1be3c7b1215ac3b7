/*
 * Runs the subscriber's callback, then sends StartLoadingAction to the activity's store, if
 * present.
 */
package app.ui.webview

import app.webview.WebViewAction

class RetryAction(owner: WebViewSubscriber<*>) :
    Function0<Unit> by { owner.callback(); owner.activity.store?.send(WebViewAction.StartLoadingAction) }

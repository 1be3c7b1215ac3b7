/*
 * RxJava completion Action: when the observed work completes, run sends FinishLoadingAction to the
 * web view activity's store.
 */
package app.ui.webview;

import app.webview.WebViewAction;
import app.webview.WebViewState;
import app.bluetooth.util.Store;

import com.garrorio.thermomixfriend.presentation.webview.WebViewActivity;

/**
 * WebView complete action
 *
 * Tells the store that loading has finished.
 */
public final class WebViewCompleteAction implements io.reactivex.functions.Action {
    public final WebViewActivity activity;

    public WebViewCompleteAction(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Store<WebViewState, WebViewAction> store = activity.getStore();
        // If there is no store, the completion is dropped and no error is raised.
        if (store != null) {
            store.send(WebViewAction.FinishLoadingAction.INSTANCE);
        }
    }
}

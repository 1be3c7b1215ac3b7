/*
 * Receives Throwables from an RxJava stream and looks up the WebView by its id on each call.
 */
package app.ui.webview;

import android.webkit.WebView;

import app.network.ApiException;
import app.webview.WebViewAction;
import app.webview.WebViewState;
import app.bluetooth.util.Store;

import com.garrorio.thermomixfriend.R;
import com.garrorio.thermomixfriend.presentation.webview.WebViewActivity;

/**
 * WebView error consumer
 *
 * Stops loading the web view and reports API errors to the store.
 */
public final class WebViewErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public final WebViewActivity activity;

    public WebViewErrorConsumer(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object o) {
        // The argument is cast to Throwable, so any other kind of value makes the cast throw.
        Throwable error = (Throwable) o;
        ((WebView) activity.findViewById(R.id.webView)).stopLoading();
        // Any other Throwable, or an ApiException when there is no store, ends here with only the
        // page load stopped.
        if (error instanceof ApiException) {
            Store<WebViewState, WebViewAction> store = activity.getStore();
            if (store != null) {
                // The error is wrapped unchanged in a new DidReceiveError action.
                store.send(new WebViewAction.DidReceiveError((ApiException) error));
            }
        }
    }
}

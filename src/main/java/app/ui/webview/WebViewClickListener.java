/*
 * Click handler that sends the RetryAction singleton straight to the web view activity's store.
 */
package app.ui.webview;

import android.view.View;

import app.webview.WebViewAction;

import com.garrorio.thermomixfriend.presentation.webview.WebViewActivity;

public final class WebViewClickListener implements View.OnClickListener {
    public final WebViewActivity owner;

    public WebViewClickListener(WebViewActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.getStore().send(WebViewAction.RetryAction.INSTANCE);
    }
}

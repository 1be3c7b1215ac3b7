/*
 * RxJava Consumer that ignores the value it receives and, each time accept runs, posts a
 * RetryAction built from itself to the main thread.
 */
package app.ui.webview;

import android.os.Handler;
import android.os.Looper;

import com.garrorio.thermomixfriend.presentation.webview.WebViewActivity;

import kotlin.jvm.functions.Function0;

/**
 * WebViewSubscriber
 *
 * On subscription, posts the subscriber's callback to the main thread.
 */
public final class WebViewSubscriber<T> implements io.reactivex.functions.Consumer {
    public final WebViewActivity activity;
    public final Function0 callback;

    public WebViewSubscriber(WebViewActivity activity, Function0 callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void accept(Object o) {
        RetryAction task = new RetryAction(this);
        // A new main-looper Handler posts the task, so it runs later on the UI thread and not
        // inside accept.
        new Handler(Looper.getMainLooper()).post(new FunctionRunnable(task));
    }
}

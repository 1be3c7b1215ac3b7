/*
 * Runnable wrapper that lets a Kotlin no-argument function be posted to an Android Handler.
 */
package app.ui.webview;

import kotlin.jvm.functions.Function0;

public final class FunctionRunnable implements Runnable {
    public final Function0 function;

    public FunctionRunnable(Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        this.function.invoke();
    }
}

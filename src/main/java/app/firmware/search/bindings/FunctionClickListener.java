/*
 * Turns a Kotlin function reference into a view click: the stored KFunction is cast to Function0
 * and called with no arguments, and the clicked view is ignored.
 */
package app.firmware.search.bindings;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;

public final class FunctionClickListener implements View.OnClickListener {
    public final KFunction function;

    public FunctionClickListener(KFunction function) {
        this.function = function;
    }

    @Override
    public final void onClick(View view) {
        ((Function0) this.function).invoke();
    }
}

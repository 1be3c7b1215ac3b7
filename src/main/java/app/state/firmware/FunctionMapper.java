/*
 * Adapter that lets a Kotlin Function1 serve as an RxJava mapping Function, with apply calling it
 * directly.
 */
package app.state.firmware;

import kotlin.jvm.functions.Function1;

public final class FunctionMapper implements io.reactivex.functions.Function {
    public final Function1 function;

    public FunctionMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        return this.function.invoke(t);
    }
}

/*
 * RxJava Function adapter whose apply passes its argument to the wrapped Kotlin Function1 and
 * returns whatever that function returns.
 */
package app.firmware.update;

import kotlin.jvm.functions.Function1;

public final class FunctionMapperTwo implements io.reactivex.functions.Function {
    public final Function1 function;

    public FunctionMapperTwo(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        return this.function.invoke(t);
    }
}

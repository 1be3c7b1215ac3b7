package app.firmware.update;

import kotlin.jvm.functions.Function1;

public final class FunctionMapperTwo implements r.a.y.f {
    public final Function1 function;

    public FunctionMapperTwo(Function1 function) {
        this.function = function;
    }

    /**
     * Forwards to the wrapped Function1 and returns its result unchanged.
     */
    @Override
    public final Object b(Object t) {
        return this.function.invoke(t);
    }
}

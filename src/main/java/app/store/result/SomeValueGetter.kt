/*
 * Unwraps a Some to its value through an unchecked cast to R, so one shared instance serves every
 * type pair.
 */
package app.store.result

import io.reactivex.functions.Function

internal class SomeValueGetter<T : Any, R : Any?> : Function<Some<T>, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(some: Some<T>): R = some.value as R

    companion object Instance {
        val instance = SomeValueGetter<Any, Any?>()
    }
}

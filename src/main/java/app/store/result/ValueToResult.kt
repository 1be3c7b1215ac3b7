/*
 * Lifts plain stream values into Value results; a null value is wrapped too, not dropped.
 */
package app.store.result

import io.reactivex.functions.Function

/**
 * Wraps every value into a Value result. Stateless, so the object itself serves every stream.
 */
internal object ValueToResult : Function<Any?, Result<Any?, Any?>> {
    override fun apply(value: Any?): Result<Any?, Any?> = Result.Value(value)
}

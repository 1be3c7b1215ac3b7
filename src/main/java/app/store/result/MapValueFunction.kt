/*
 * Applies the mapper only on the Error branch, replacing the error with its mapped form. A Value
 * passes through unchanged, as the same object.
 */
package app.store.result

import io.reactivex.functions.Function

internal class MapValueFunction<T : Any?, R : Any?>(private val mapper: (T) -> R) : Function<Result<T, Any?>, Result<R, Any?>> {
    override fun apply(result: Result<T, Any?>): Result<R, Any?> {
        return when (result) {
            is Result.Error -> Result.Error(
                error = mapper(result.error)
            )

            is Result.Value -> result
        }
    }
}

/*
 * Turns an error into a Single of Result.Error holding the mapped error. If the mapper throws
 * ClassCastException, the Single fails with the original Throwable, so only matching errors become
 * values.
 */
package app.store.result

import io.reactivex.Single
import io.reactivex.functions.Function

internal class MapErrorToSingle<T : Any?, R : Any?>(private val mapper: (Throwable) -> R) : Function<Throwable, Single<Result<R, Nothing>>> {
    override fun apply(throwable: Throwable): Single<Result<R, Nothing>> {
        return try {
            Single.just(
                Result.Error(
                    error = mapper(throwable)
                )
            )
        } catch (classCastException: ClassCastException) {
            Single.error(throwable)
        }
    }
}

/*
 * Turns a stream error into a one-item Observable of Result.Error holding the mapped error. If the
 * mapper throws ClassCastException, the original Throwable is re-emitted as an error instead, so
 * only errors of the expected type become values.
 */
package app.store.result

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class MapErrorFunction<T : Any?, R : Any?>(private val mapper: (Throwable) -> R) : Function<Throwable, Observable<Result<R, Nothing>>> {
    override fun apply(throwable: Throwable): Observable<Result<R, Nothing>> {
        return try {
            Observable.just(
                Result.Error(
                    error = mapper(throwable)
                )
            )
        } catch (classCastException: ClassCastException) {
            Observable.error(throwable)
        }
    }
}

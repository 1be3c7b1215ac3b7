/*
 * Wraps any Throwable, unchanged, in Result.Error inside a one-item Observable. Passed to
 * onErrorResumeNext, this turns a stream error into an emitted value followed by completion.
 */
package app.store.result

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class ErrorToResult<T : Any?, R : Any?> : Function<Throwable, Observable<Result<Throwable, Nothing>>> {
    override fun apply(throwable: Throwable): Observable<Result<Throwable, Nothing>> {
        return Observable.just(
            Result.Error(
                error = throwable
            )
        )
    }

    companion object Instance {
        val instance = ErrorToResult<Any?, Any?>()
    }
}

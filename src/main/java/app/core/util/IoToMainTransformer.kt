/*
 * Runs an Observable's subscription work on the IO scheduler and delivers its items, errors and
 * completion on the Android main thread.
 */
package app.core.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object IoToMainTransformer : ObservableTransformer<Any?, Any?> {
    override fun apply(upstream: Observable<Any?>): ObservableSource<Any?> {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}

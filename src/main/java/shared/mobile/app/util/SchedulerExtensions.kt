package shared.mobile.app.util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Delivers the items on the Android main thread.
 */
fun <T> Observable<T>.observeOnMainThread(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

/**
 * Subscribes to the source on a background (io) thread.
 */
fun <T> Observable<T>.subscribeOnBackground(): Observable<T> = subscribeOn(Schedulers.io())

package app.modules.main.util

import io.reactivex.Observable
import shared.mobile.app.util.observeOnMainThread

/**
 * Hands every value on to the Android main thread, where the screens touch their views.
 */
fun <T> Observable<T>.observeOnMain(): Observable<T> = observeOnMainThread()

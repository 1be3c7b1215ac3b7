/*
 * Returns the given Observable unchanged, for operators that require a mapper.
 */
package app.ble.connection

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object IdentityObservableFunction : Function<Observable<Any>, Observable<Any>> {

    override fun apply(it: Observable<Any>) = it
}

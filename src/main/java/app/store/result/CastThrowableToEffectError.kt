/*
 * Casts a Throwable to the aliased error type. A mismatch throws ClassCastException, which
 * MapErrorFunction and MapErrorToSingle catch.
 */
package app.store.result

import app.ble.gatt.WriteCharacteristicError as EffectError

internal class CastThrowableToEffectError : Function1<Throwable, EffectError> {
    override fun invoke(throwable: Throwable): EffectError {
        return throwable as EffectError
    }

    companion object Instance {
        val instance = CastThrowableToEffectError()
    }
}

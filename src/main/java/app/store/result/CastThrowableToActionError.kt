/*
 * Casts a Throwable to the aliased error type. A mismatch throws ClassCastException, which
 * MapErrorFunction and MapErrorToSingle catch.
 */
package app.store.result

import app.ble.gatt.ReadCharacteristicError as ActionError

internal class CastThrowableToActionError : Function1<Throwable, ActionError> {
    override fun invoke(throwable: Throwable): ActionError {
        return throwable as ActionError
    }

    companion object Instance {
        val instance = CastThrowableToActionError()
    }
}

/*
 * Casts a Throwable to the aliased error type. A mismatch throws ClassCastException, which
 * MapErrorFunction and MapErrorToSingle catch.
 */
package app.store.result

import app.ble.gatt.ObserveCharacteristicError as FirmwareEvent

internal class CastThrowableToFirmwareEvent : Function1<Throwable, FirmwareEvent> {
    override fun invoke(throwable: Throwable): FirmwareEvent {
        return throwable as FirmwareEvent
    }

    companion object Instance {
        val instance = CastThrowableToFirmwareEvent()
    }
}

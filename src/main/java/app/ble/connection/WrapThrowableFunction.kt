/*
 * Wraps any throwable in an ObserveCharacteristicError, imported here as FirmwareEvent, as a plain
 * Kotlin function value.
 */
package app.ble.connection

import app.ble.gatt.ObserveCharacteristicError as FirmwareEvent
import kotlin.jvm.functions.Function1

internal object WrapThrowableFunction : Function1<Throwable, FirmwareEvent> {
    override fun invoke(throwable: Throwable): FirmwareEvent {
        return FirmwareEvent(throwable)
    }
}

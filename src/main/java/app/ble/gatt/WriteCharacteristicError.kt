/*
 * Wraps a write failure as its cause, whose toString becomes this throwable's message.
 */
package app.ble.gatt

data class WriteCharacteristicError(
    val causeThrowable: Throwable,
) : Throwable(causeThrowable)

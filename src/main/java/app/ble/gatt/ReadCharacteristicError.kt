/*
 * Wraps a read failure as cause; the message is taken from the cause's toString.
 */
package app.ble.gatt

data class ReadCharacteristicError(
    val causeThrowable: Throwable,
) : Throwable(causeThrowable)

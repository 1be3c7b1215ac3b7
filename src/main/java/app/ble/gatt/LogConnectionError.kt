/*
 * Passes errorMessage and error to Throwable as message and cause, plus an optional address and
 * logging flag.
 */
package app.ble.gatt

data class LogConnectionError(
    val errorMessage: String,
    val error: Throwable,
    val deviceAddress: String? = null,
    val forceRemoteLogging: Boolean = false,
) : Throwable(errorMessage, error)

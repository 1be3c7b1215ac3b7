package app.ble.gatt

/**
 * The message and cause pass straight to Throwable; the address is optional and forceRemoteLogging
 * defaults to false.
 */
data class LogConnectionError(
    override val message: String,
    val causeThrowable: Throwable,
    val deviceAddress: String? = null,
    val forceRemoteLogging: Boolean = false,
) : Throwable(message, causeThrowable)

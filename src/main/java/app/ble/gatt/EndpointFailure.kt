/*
 * Throwable whose message property returns the given text; not a data class, so equality is by
 * identity.
 */
package app.ble.gatt

class EndpointFailure(override val message: String) : Throwable()

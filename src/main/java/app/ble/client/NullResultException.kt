package app.ble.client

/**
 * Raised when a characteristic's parser gives no value for the bytes read.
 */
class NullResultException : Throwable()

/*
 * Each alias only forwards a LogConnectionError field under the name the state logger reads;
 * nothing is computed or copied.
 */
package app.device.log

import app.ble.gatt.LogConnectionError

// The names the state logger reads a connection error by.

val LogConnectionError.errorName: String get() = errorMessage

val LogConnectionError.throwable: Throwable get() = error

/** Such errors are reported even when they would be left out otherwise. */
val LogConnectionError.isRetryable: Boolean get() = forceRemoteLogging

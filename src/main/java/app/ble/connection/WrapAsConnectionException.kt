/*
 * Wraps any Throwable in a ReadCharacteristicError, for use as an error-mapping lambda.
 */
package app.ble.connection

import app.ble.gatt.ReadCharacteristicError as ActionError

class WrapAsConnectionException : (Throwable) -> ActionError {
  override fun invoke(throwable: Throwable): ActionError {
    return ActionError(throwable)
  }
}

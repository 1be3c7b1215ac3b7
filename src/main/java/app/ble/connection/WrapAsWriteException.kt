/*
 * Wraps any Throwable in a WriteCharacteristicError, for use as an error-mapping lambda.
 */
package app.ble.connection

import app.ble.gatt.WriteCharacteristicError as EffectError

class WrapAsWriteException : (Throwable) -> EffectError {
  override fun invoke(throwable: Throwable): EffectError {
    return EffectError(throwable)
  }
}

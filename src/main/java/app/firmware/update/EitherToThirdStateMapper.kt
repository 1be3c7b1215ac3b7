/*
 * Wraps an observed remaining-size Result, an Int on success, in a DidUpdateRemainingSize event,
 * unchecked.
 */
package app.firmware.update

import app.ble.gatt.ObserveCharacteristicError as FirmwareEvent
import app.store.result.Result as Either

object EitherToThirdStateMapper : (Either<*, *>) -> FirmwareUpdateEvent.DidUpdateRemainingSize {
    override fun invoke(result: Either<*, *>) = FirmwareUpdateEvent.DidUpdateRemainingSize(result as Either<FirmwareEvent, Int>)
}

/*
 * Wraps a checksum write Result, an Int or a write error, into a DidWriteChecksum event unchanged.
 */
package app.firmware.update

import app.store.result.Result as Either
import app.ble.gatt.WriteCharacteristicError as EffectError

internal object WriteChecksumMapper : (Either<EffectError, Int>) -> FirmwareUpdateEvent {
    override fun invoke(result: Either<EffectError, Int>) =
        FirmwareUpdateEvent.DidWriteChecksum(result)
}

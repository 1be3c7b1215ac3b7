/*
 * Wraps a software revision read Result, either a String or a read error, into a
 * DidReadSoftwareRevision event without changing it.
 */
package app.firmware.update

import app.store.result.Result as Either
import app.ble.gatt.ReadCharacteristicError as ActionError

internal object ReadSoftwareRevisionMapper : (Either<ActionError, String>) -> FirmwareUpdateEvent {
    override fun invoke(result: Either<ActionError, String>) =
        FirmwareUpdateEvent.DidReadSoftwareRevision(result)
}

package app.firmware.update

import app.arch.utils.Either
import app.ble.gatt.ActionError

/**
 * Wraps the revision read result, passing both errors and the string through unchanged.
 */
internal object ReadSoftwareRevisionMapper : (Either<ActionError, String>) -> FirmwareUpdateEvent {
    override fun invoke(result: Either<ActionError, String>) =
        FirmwareUpdateEvent.DidReadSoftwareRevision(result)
}

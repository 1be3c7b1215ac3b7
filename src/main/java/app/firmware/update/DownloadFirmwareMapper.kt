/*
 * Adapts a firmware download Result, either the data or an ApiException, into a
 * DidDownloadFirmware event without changing it.
 */
package app.firmware.update

import app.store.result.Result as Either
import app.core.util.ByteArrayData
import app.network.ApiException

internal object DownloadFirmwareMapper :
    (Either<ApiException, ByteArrayData>) -> FirmwareUpdateEvent {
    override fun invoke(result: Either<ApiException, ByteArrayData>) =
        FirmwareUpdateEvent.DidDownloadFirmware(result)
}

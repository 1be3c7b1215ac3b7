/*
 * Immutable snapshot of one firmware update: the target device, the current write stage, the
 * version and download link, and the loaded file data and remaining size, both nullable.
 */
package app.firmware.update

import app.core.util.ByteArrayData

data class FirmwareUpdateState(
    val deviceAddress: String,
    val firmwareUpdateProcessStage: FirmwareWriteState,
    val firmwareVersionName: String,
    val firmwareDownloadLink: String,
    val fileData: ByteArrayData?,
    val remainingSize: Int?
)

package app.firmware.update.bindings

import app.firmware.update.FirmwareUpdateState

// Percentage of the firmware file that has already been transferred.
object ProgressBarStatus : (FirmwareUpdateState) -> Int {
    override fun invoke(state: FirmwareUpdateState): Int {
        val blob = state.fileData
        val remainingSize = state.remainingSize
        if (blob != null && remainingSize != null) {
            // Example: with a 1000-byte file and 250 bytes remaining, 100 * (1 - 0.25) = 75.
            return (100 * (1 - (remainingSize / blob.byteArray.size.toFloat()))).toInt()
        }
        return 0
    }
}

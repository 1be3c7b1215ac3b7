package app.firmware.update.bindings

import app.firmware.update.FirmwareUpdateState
import kotlin.reflect.KProperty1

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

    /**
     * The same mapping as a property reference, so the store can select it.
     */
    val property: KProperty1<FirmwareUpdateState, Int> = FirmwareUpdateState::progressBarStatus
}

private val FirmwareUpdateState.progressBarStatus: Int
    get() = ProgressBarStatus(this)

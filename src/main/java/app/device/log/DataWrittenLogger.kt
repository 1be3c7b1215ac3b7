/*
 * Formats a log line for one written data chunk, pairing the firmware update's current remaining
 * size from app state with the chunk as hex.
 */
package app.device.log

import app.state.AppState
import com.polidea.rxandroidble2.internal.logger.LoggerUtil

internal class DataWrittenLogger(private val state: AppState) :
    (ByteArray) -> String {

    override fun invoke(value: ByteArray): String {
        return buildString {
            append("remainingSize=")
            // Prints "null" when no firmware update state exists.
            append(state.firmwareUpdateState?.remainingSize)
            append(", data written=")
            append(LoggerUtil.bytesToHex(value))
        }
    }
}

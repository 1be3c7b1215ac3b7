/*
 * Write progress states. isErrorOrFinished treats only Error and Done as finished, and
 * WritingBinary carries the chunked firmware data.
 */
package app.firmware.update

import app.core.util.ByteArrayData

sealed class FirmwareWriteState {
    data class WritingBinary(val chunkedData: List<ByteArrayData>) : FirmwareWriteState()
    object Pending : FirmwareWriteState()
    object Ready : FirmwareWriteState()
    data class WaitingForFlowControl(val flowControl: FlowControlState) : FirmwareWriteState()
    data class Error(val error: FirmwareUpdateError) : FirmwareWriteState()
    object Done : FirmwareWriteState()
}

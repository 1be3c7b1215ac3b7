/*
 * Maps a two-byte status code to a FlowControlState by searching all entries for a matching code:
 * a readable code with no match becomes UNKNOWN, while a BufferUnderflowException yields null.
 */
package app.ble.gatt

import app.bluetooth.util.toIntFromUInt16
import app.firmware.update.FlowControlState
import java.nio.BufferUnderflowException

object StatusCodeParser : (ByteArray) -> FlowControlState? {
    override fun invoke(p1: ByteArray) = try {
        p1.toIntFromUInt16().let { code ->
            FlowControlState.values().find { it.code == code } ?: FlowControlState.UNKNOWN
        }
    } catch (underflow: BufferUnderflowException) {
        null
    }
}

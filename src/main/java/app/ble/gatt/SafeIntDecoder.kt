/*
 * Reads the bytes with toIntFromUInt16, turning a BufferUnderflowException into null instead of
 * letting it propagate.
 */
package app.ble.gatt

import app.bluetooth.util.toIntFromUInt16
import java.nio.BufferUnderflowException

object SafeIntDecoder : (ByteArray) -> Int? {
    override fun invoke(p1: ByteArray) = try {
        p1.toIntFromUInt16()
    } catch (ex: BufferUnderflowException) {
        null
    }
}

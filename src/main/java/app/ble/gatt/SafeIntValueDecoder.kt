/*
 * Reads the bytes with toIntFromUInt32; a BufferUnderflowException becomes null, so input it
 * cannot read yields no value.
 */
package app.ble.gatt

import app.bluetooth.util.toIntFromUInt32
import java.nio.BufferUnderflowException

object SafeIntValueDecoder : (ByteArray) -> Int? {
    override fun invoke(p1: ByteArray) = try {
        p1.toIntFromUInt32()
    } catch (underflow: BufferUnderflowException) {
        null
    }
}

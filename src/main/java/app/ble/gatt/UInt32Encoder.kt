/*
 * Encodes a number as four little-endian bytes once toInt gives a non-negative value; a negative
 * value throws MessageException.
 */
package app.ble.gatt

import app.core.util.MessageException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs

object UInt32Encoder : (Any?) -> ByteArray {
    override fun invoke(p1: Any?): ByteArray =
        (p1 as Number).toInt().takeIf { it >= 0 }?.let {
            // Writes a little-endian Long and keeps its four low bytes, e.g. 70000 (0x11170) gives
            // 70 11 01 00.
            ByteBuffer
                .allocate(java.lang.Long.BYTES)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putLong(abs(it).toLong())
                .array()
                .copyOfRange(0, Int.SIZE_BYTES)
        } ?: throw MessageException("Int must not be less than 0 and not greater than ${UInt.MAX_VALUE}")
}

/*
 * Encodes a number in 0..65535 as two little-endian bytes and throws MessageException outside that
 * range; non-Int numbers are range-checked only after toInt.
 */
package app.ble.gatt

import app.core.util.MessageException
import java.nio.ByteBuffer
import java.nio.ByteOrder

object UInt16Encoder : (Any?) -> ByteArray {
    override fun invoke(p1: Any?): ByteArray =
        (p1 as Number).toInt().takeIf { it <= UShort.MAX_VALUE.toInt() && it >= 0 }?.let {
            // Writes the value as a little-endian Int and keeps its two low bytes, e.g. 300
            // (0x012C) gives 2C 01.
            ByteBuffer
                .allocate(Integer.BYTES)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(it)
                .array()
                .copyOfRange(0, Short.SIZE_BYTES)
        } ?: throw MessageException("Int must not be less than 0 and not greater than ${UShort.MAX_VALUE}")
}

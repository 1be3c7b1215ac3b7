/*
 * Encoder that ignores its input, including null, and always returns a new empty byte array.
 */
package app.ble.gatt

object EmptyEncoder : (Any?) -> ByteArray {
    override fun invoke(p1: Any?) = byteArrayOf()
}

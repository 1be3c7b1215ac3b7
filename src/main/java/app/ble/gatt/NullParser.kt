/*
 * Ignores its input and always returns null; the Nothing? result fits any nullable parse slot.
 */
package app.ble.gatt

object NullParser : (ByteArray) -> Nothing? {
    override fun invoke(p1: ByteArray) = null
}

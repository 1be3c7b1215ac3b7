/*
 * Decodes bytes as UTF-8 text, returning null for an empty array instead of an empty string.
 */
package app.ble.gatt

import kotlin.text.Charsets

object NonEmptyUtf8Decoder : (ByteArray) -> String? {
    override fun invoke(p1: ByteArray) = if (p1.isEmpty()) {
        null
    } else {
        String(p1, Charsets.UTF_8)
    }
}

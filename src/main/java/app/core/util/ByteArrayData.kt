package app.core.util

/**
 * We need an explicit wrapper class for the byte array since they don't come with a [equals] and
 * [hashCode] method out-of-the-box.
 */
data class ByteArrayData(
    val byteArray: ByteArray
) {
    /**
     * Compares array contents, so two wrappers of distinct arrays with equal bytes are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ByteArrayData
        return byteArray.contentEquals(other.byteArray)
    }

    /**
     * Follows the contents, so mutating the array while it is used as a key changes its hash.
     */
    override fun hashCode(): Int {
        return byteArray.contentHashCode()
    }
}

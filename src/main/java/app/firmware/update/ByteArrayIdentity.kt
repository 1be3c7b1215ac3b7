/*
 * Returns its input array unchanged for either companion instance, so both act as identity
 * transforms; other tags throw.
 */
package app.firmware.update

internal class ByteArrayIdentity constructor(val tag: Int) : (ByteArray) -> ByteArray {

    override fun invoke(value: ByteArray): ByteArray = when (tag) {
        0, 1 -> value
        else -> throw NullPointerException()
    }

    companion object {
        val IDENTITY_A = ByteArrayIdentity(0)
        val IDENTITY_B = ByteArrayIdentity(1)
    }
}

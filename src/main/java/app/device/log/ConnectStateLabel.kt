/*
 * Supplies one of two fixed log labels for the connect state, chosen by tag; the shared instances
 * are the companion constants.
 */
package app.device.log

internal class ConnectStateLabel constructor(val tag: Int) :
    () -> String {

    override fun invoke(): String =
        when (tag) {
            0 -> "(Connect) -> connectState will be nulled"
            1 -> "(Connect)"
            else -> throw NullPointerException()
        }

    companion object {
        val CONNECT_NULLED = ConnectStateLabel(0)
        val CONNECT = ConnectStateLabel(1)
    }
}

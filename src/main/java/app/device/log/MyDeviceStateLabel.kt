/*
 * Gives the log label for the MyDevice state; the two companion instances cover the nulled and
 * plain forms, and other tags throw.
 */
package app.device.log

internal class MyDeviceStateLabel constructor(val tag: Int) : () -> String {

    override fun invoke(): String =
        when (tag) {
            0 -> "(My Device) -> myDeviceState will be nulled"
            1 -> "(My Device)"
            else -> throw NullPointerException()
        }

    companion object {
        val MY_DEVICE_NULLED = MyDeviceStateLabel(0)
        val MY_DEVICE = MyDeviceStateLabel(1)
    }
}

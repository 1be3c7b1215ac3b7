/*
 * Returns the firmware update state's log label by tag, where tag 0 marks the state being nulled;
 * tags other than 0 or 1 throw NullPointerException.
 */
package app.device.log

internal class FirmwareUpdateStateLabel constructor(val tag: Int) :
    () -> String {

    override fun invoke(): String =
        when (tag) {
            0 -> "(Firmware Update) -> firmwareUpdateState will be nulled"
            1 -> "(Firmware Update)"
            else -> throw NullPointerException()
        }

    companion object {
        val FIRMWARE_UPDATE_NULLED = FirmwareUpdateStateLabel(0)
        val FIRMWARE_UPDATE = FirmwareUpdateStateLabel(1)
    }
}

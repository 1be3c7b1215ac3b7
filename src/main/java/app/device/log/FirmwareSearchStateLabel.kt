/*
 * Yields a fixed log label for the firmware search state, chosen by tag: 0 announces the state is
 * about to be nulled, 1 is plain.
 */
package app.device.log

internal class FirmwareSearchStateLabel constructor(val tag: Int) :
    () -> String {

    override fun invoke(): String =
        when (tag) {
            0 -> "(Firmware Search) -> firmwareSearchState will be nulled"
            1 -> "(Firmware Search)"
            else -> throw NullPointerException()
        }

    companion object {
        val FIRMWARE_SEARCH_NULLED = FirmwareSearchStateLabel(0)
        val FIRMWARE_SEARCH = FirmwareSearchStateLabel(1)
    }
}

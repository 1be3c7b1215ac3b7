/*
 * Flow-control states, each with an Int code from -1 to 8. isFailure marks UNKNOWN and four error
 * states, so CRC_CALCULATION and CONNECTION_WILL_BE_CLOSED do not count as failures.
 */
package app.firmware.update

enum class FlowControlState(val code: Int) {
    UNKNOWN(-1),
    READY_FOR_UPDATE(0),
    NOT_READY_FOR_UPDATE(1),
    UPDATE_IN_PROGRESS(2),
    CRC_CALCULATION(3),
    CRC_ERROR(4),
    READY_FOR_FLASH(5),
    CONNECTION_WILL_BE_CLOSED(6),
    RECEIVE_ERROR(7),
    FLASH_ERROR(8);

    val isFailure: Boolean
        get() = this == UNKNOWN
                || this == NOT_READY_FOR_UPDATE
                || this == CRC_ERROR
                || this == FLASH_ERROR
                || this == RECEIVE_ERROR

    companion object {
        val allStates = FlowControlState.values()
    }
}

/*
 * Kinds of firmware update failure, each tied to the string resource that holds its user-facing
 * message.
 */
package app.firmware.update;

import com.garrorio.thermomixfriend.R;

public enum FirmwareUpdateError {
    DEVICE_NOT_READY(R.string.firmware_update_error_device_not_ready),
    READ_FLOW_CONTROL(R.string.firmware_update_error_read_flow_control),
    OBSERVE_FLOW_CONTROL(R.string.firmware_update_error_observe_flow_control),
    FIRMWARE_LOAD(R.string.firmware_update_error_firmware_load),
    UNEXPECTED_FLOW_CONTROL(R.string.firmware_update_error_unexpected_flow_control),
    READ_ERROR(R.string.firmware_update_error_read_error),
    WRITE_ERROR(R.string.firmware_update_error_write_error),
    CRC_ERROR(R.string.firmware_update_error_crc),
    UNEXPECTED_SHUTDOWN(R.string.firmware_update_unexpected_shutdown),
    VERSION_MISMATCH(R.string.firmware_update_version_mismatch),
    TIMEOUT_ERROR(R.string.firmware_update_timeout_error),
    SCREEN_CLOSED(R.string.firmware_update_error_screen_closed);

    /**
     * Android string resource id, resolved through a Context to show the message for this error.
     */
    public final int messageRes;

    FirmwareUpdateError(int messageRes) {
        this.messageRes = messageRes;
    }
}

/*
 * Names the firmware update effects, so each one can be cancelled on its own.
 */
package app.firmware.update

/**
 * Cancel ids of the firmware update effects.
 */
enum class Id {
    TIMEOUT,
    OBSERVE_DEVICE_STATE,
    OBSERVE_FLOW_CONTROL,
    DOWNLOAD_FIRMWARE
}

/*
 * Four data-less stage markers; each one is an object, so it is a singleton compared by identity.
 */
package app.firmware.update

internal sealed class FirmwareUpdateStage {
    object Idle : FirmwareUpdateStage()
    object Started : FirmwareUpdateStage()
    object Finished : FirmwareUpdateStage()
    object Paused : FirmwareUpdateStage()
}

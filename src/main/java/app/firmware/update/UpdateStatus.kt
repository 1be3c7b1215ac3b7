/*
 * True when the process stage is Done, or is an Error with any error value.
 */
package app.firmware.update

internal val FirmwareUpdateState.isErrorOrFinished: Boolean
    get() =
        firmwareUpdateProcessStage is FirmwareWriteState.Error ||
                firmwareUpdateProcessStage is FirmwareWriteState.Done

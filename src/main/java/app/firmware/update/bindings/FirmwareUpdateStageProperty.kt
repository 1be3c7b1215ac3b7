/*
 * Exposes the update state's current process stage as a property reference, so bindings can select
 * it directly.
 */
package app.firmware.update.bindings

import app.firmware.update.FirmwareWriteState as FirmwareUpdateProcessStage
import app.firmware.update.FirmwareUpdateState
import kotlin.reflect.KProperty1

val FirmwareUpdateStageProperty: KProperty1<FirmwareUpdateState, FirmwareUpdateProcessStage> =
    FirmwareUpdateState::firmwareUpdateProcessStage

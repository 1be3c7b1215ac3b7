/*
 * Exposes the update package's isErrorOrFinished extension as a selectable property reference.
 */
package app.firmware.update.bindings

import app.firmware.update.FirmwareUpdateState
import app.firmware.update.isErrorOrFinished
import kotlin.reflect.KProperty1

val IsErrorOrFinished: KProperty1<FirmwareUpdateState, Boolean> =
    FirmwareUpdateState::isErrorOrFinished

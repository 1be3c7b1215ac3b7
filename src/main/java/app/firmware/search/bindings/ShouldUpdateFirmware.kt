/*
 * Exposes the search state's shouldUpdateFirmware flag as a selectable property reference.
 */
package app.firmware.search.bindings

import app.state.firmware.FirmwareSearchState
import kotlin.reflect.KProperty1

val ShouldUpdateFirmware: KProperty1<FirmwareSearchState, Boolean> =
    FirmwareSearchState::shouldUpdateFirmware

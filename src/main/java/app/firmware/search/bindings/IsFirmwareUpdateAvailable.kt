/*
 * Exposes the search state's hasUpdate flag as a selectable property reference.
 */
package app.firmware.search.bindings

import app.state.firmware.FirmwareSearchState
import kotlin.reflect.KProperty1

val IsFirmwareUpdateAvailable: KProperty1<FirmwareSearchState, Boolean> =
    FirmwareSearchState::hasUpdate

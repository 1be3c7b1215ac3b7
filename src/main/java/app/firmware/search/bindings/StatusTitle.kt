/*
 * Exposes the search state's titleRes Int as a selectable property reference.
 */
package app.firmware.search.bindings

import app.state.firmware.FirmwareSearchState
import kotlin.reflect.KProperty1

val StatusTitle: KProperty1<FirmwareSearchState, Int> =
    FirmwareSearchState::titleRes

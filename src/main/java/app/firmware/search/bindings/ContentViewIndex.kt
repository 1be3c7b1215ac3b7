/*
 * Exposes the search state's contentViewIndex as a selectable property reference.
 */
package app.firmware.search.bindings

import app.state.firmware.FirmwareSearchState
import kotlin.reflect.KProperty1

val ContentViewIndex: KProperty1<FirmwareSearchState, Int> =
    FirmwareSearchState::contentViewIndex

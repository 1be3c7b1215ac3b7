/*
 * Exposes the search state's message, a TextState, as a selectable property reference.
 */
package app.firmware.search.bindings

import app.state.TextState
import app.state.firmware.FirmwareSearchState
import kotlin.reflect.KProperty1

val StatusMessage: KProperty1<FirmwareSearchState, TextState> =
    FirmwareSearchState::message

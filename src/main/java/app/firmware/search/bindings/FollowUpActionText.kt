/*
 * Exposes the search state's buttonTextRes Int as a selectable property reference.
 */
package app.firmware.search.bindings

import app.state.firmware.FirmwareSearchState
import kotlin.reflect.KProperty1

val FollowUpActionText: KProperty1<FirmwareSearchState, Int> =
    FirmwareSearchState::buttonTextRes

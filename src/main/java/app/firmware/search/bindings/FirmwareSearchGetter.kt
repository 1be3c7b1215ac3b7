/*
 * Selects the nullable firmware search slice from the whole app state for the search bindings.
 */
package app.firmware.search.bindings

import app.state.AppState
import app.state.firmware.FirmwareSearchState

object FirmwareSearchGetter : (AppState) -> FirmwareSearchState? {
    override fun invoke(state: AppState): FirmwareSearchState? = state.firmwareSearchState
}

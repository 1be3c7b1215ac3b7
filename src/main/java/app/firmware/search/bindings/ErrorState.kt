package app.firmware.search.bindings

import app.state.error.ErrorKind as GenericErrorState
import app.state.firmware.FirmwareSearchState
import kotlin.reflect.KProperty1

/**
 * NONE stands for a search state that carries no error, so bindings filter it out.
 */
val ErrorState: KProperty1<FirmwareSearchState, GenericErrorState> =
    FirmwareSearchState::error

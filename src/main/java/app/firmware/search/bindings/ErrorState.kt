package app.firmware.search.bindings

import app.state.error.ErrorKind as GenericErrorState
import app.state.firmware.FirmwareSearchState
import kotlin.reflect.KProperty1

/**
 * Nullable, so bindings must also handle a search state that carries no error.
 */
val ErrorState: KProperty1<FirmwareSearchState, GenericErrorState?> =
    FirmwareSearchState::error

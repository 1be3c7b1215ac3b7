/*
 * Exposes as a property reference whether any Bluetooth-dependent screen sits above the overview.
 */
package app.lifecycle

import app.cooking.station.state.FirmwareSearchPresentState
import app.cooking.station.state.ScannerPresentState
import app.state.AppState
import kotlin.reflect.KProperty1

/**
 * True while the overview presents the scanner or the firmware search, the screens a Bluetooth
 * error closes.
 */
object SubstatePresentProperty : KProperty1<AppState, Boolean> by AppState::isSubstatePresent

/**
 * Computed again on each get; a missing overview state counts as nothing presented.
 */
private val AppState.isSubstatePresent: Boolean
    get() = overviewState?.let {
        // Either screen in any state other than NOT_PRESENT, including while it is being shown,
        // counts as present.
        it.scannerPresentState != ScannerPresentState.NOT_PRESENT ||
            it.firmwareSearchPresentState != FirmwareSearchPresentState.NOT_PRESENT
    } ?: false

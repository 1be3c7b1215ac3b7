package app.help.state

import firmware.update.reducer.FirmwareState

/**
 * Selects the help screen's state from the scanner state; null while help is not shown.
 */
object HelpSelector : (ScannerState) -> FirmwareState? {
    override fun invoke(state: ScannerState): FirmwareState? = state.helpState
}

/*
 * Returns the scanner state's helpState converted by toOption, read through the index operator.
 */
package app.scan.ui

import app.bluetooth.util.toOption
import app.help.state.ScannerState

object OptionalHelpStateProperty {
    operator fun get(state: ScannerState) = state.helpState.toOption()
}

/*
 * Exposes ScannerState.helpState as a mutable property reference for the scoped firmware reducer
 * in HelpReducer.
 */
package app.help.state

import firmware.update.reducer.HelpState
import kotlin.reflect.KMutableProperty1

object HelpStateProperty {

    val property: KMutableProperty1<ScannerState, HelpState?> = ScannerState::helpState
}

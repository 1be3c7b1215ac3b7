/*
 * Exposes AppState's scannerState as a singleton mutable property, for reading and writing it.
 */
package app.state

import app.help.state.ScannerState
import kotlin.reflect.KMutableProperty1

object ScannerStateProperty : KMutableProperty1<AppState, ScannerState?> by AppState::scannerState

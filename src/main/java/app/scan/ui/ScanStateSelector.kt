/*
 * Selects the nullable connectState from the whole app state as a function object.
 */
package app.scan.ui

import app.help.connect.ConnectState
import app.state.AppState

object ScanStateSelector : (AppState) -> ConnectState? {
    override fun invoke(state: AppState): ConnectState? = state.connectState
}

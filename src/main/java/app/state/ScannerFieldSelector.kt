/*
 * Reads helpState from a scanner state, or null without one.
 */
package app.state

import app.help.state.ScannerState

object ScannerFieldSelector : (ScannerState?) -> Any? {
    override fun invoke(state: ScannerState?): Any? {
        return state?.helpState
    }
}

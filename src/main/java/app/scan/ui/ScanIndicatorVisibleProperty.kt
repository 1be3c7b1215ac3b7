/*
 * Returns the scanner state's isScanActivityIndicatorVisible flag through the get operator.
 */
package app.scan.ui

import app.help.state.ScannerState

object ScanIndicatorVisibleProperty {
    operator fun get(state: ScannerState) = state.isScanActivityIndicatorVisible
}

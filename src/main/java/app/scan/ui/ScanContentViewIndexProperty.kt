/*
 * Reads the scanner state's contentViewIndex through the index operator.
 */
package app.scan.ui

import app.help.state.ScannerState

object ScanContentViewIndexProperty {
    operator fun get(state: ScannerState) = state.contentViewIndex
}

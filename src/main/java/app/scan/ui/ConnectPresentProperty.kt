/*
 * Exposes the scanner state's isConnectPresent flag through index-operator lookup.
 */
package app.scan.ui

import app.help.state.ScannerState

object ConnectPresentProperty {
    operator fun get(state: ScannerState) = state.isConnectPresent

}

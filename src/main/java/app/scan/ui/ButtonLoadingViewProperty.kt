/*
 * Exposes the connect state's isConnecting flag through index syntax, as
 * ButtonLoadingViewProperty[state].
 */
package app.scan.ui

import app.help.connect.ConnectState

object ButtonLoadingViewProperty {
    operator fun get(state: ConnectState) = state.isConnecting
}

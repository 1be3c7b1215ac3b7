/*
 * Turns the isConnected flag into a ConnectResult: CONNECTED when true, NOT_CONNECTED otherwise.
 */
package app.scan.ui

import app.help.connect.ConnectResult
import app.help.connect.ConnectState

object ConnectedStageProperty {
    operator fun get(state: ConnectState) = if (state.isConnected) ConnectResult.CONNECTED else ConnectResult.NOT_CONNECTED
}

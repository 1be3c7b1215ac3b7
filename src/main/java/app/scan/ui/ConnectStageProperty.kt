/*
 * Returns the connect state's isConnected flag through the get operator.
 */
package app.scan.ui

import app.help.connect.ConnectState

object ConnectStageProperty {
    operator fun get(state: ConnectState) = state.isConnected
}

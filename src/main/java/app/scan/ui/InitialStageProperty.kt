/*
 * Returns the connect state's isInitial flag through the get operator.
 */
package app.scan.ui

import app.help.connect.ConnectState

object InitialStageProperty {
    operator fun get(state: ConnectState) = state.isInitial
}

/*
 * Reads the connect state's finishState through the index operator.
 */
package app.scan.ui

import app.help.connect.ConnectState

object FinishStateProperty {
    operator fun get(state: ConnectState) = state.finishState
}

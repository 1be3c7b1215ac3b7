/*
 * Reads the connect state's contentViewIndex through the index operator.
 */
package app.scan.ui

import app.help.connect.ConnectState

object ContentViewIndexProperty {
    operator fun get(state: ConnectState) = state.contentViewIndex
}

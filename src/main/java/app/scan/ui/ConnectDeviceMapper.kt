/*
 * Wraps each help action in an AppAction.ConnectAction, lifting it into the app-level action type.
 */
package app.scan.ui

import app.help.connect.HelpAction
import app.state.AppAction

object ConnectDeviceMapper : (HelpAction) -> AppAction.ConnectAction {
    override fun invoke(action: HelpAction): AppAction.ConnectAction = AppAction.ConnectAction(action)
}

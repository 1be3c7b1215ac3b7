/*
 * Wraps each splash action in AppAction.SplashAction so it travels as an app-level action.
 */
package app.start.ui

import app.splash.SplashAction
import app.state.AppAction

object DeviceSelectionMapper : (SplashAction) -> AppAction.SplashAction {
    override fun invoke(action: SplashAction): AppAction.SplashAction = AppAction.SplashAction(action)
}

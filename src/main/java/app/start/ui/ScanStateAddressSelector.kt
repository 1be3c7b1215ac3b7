/*
 * Picks the splash state out of the whole app state as a function object.
 */
package app.start.ui

import app.splash.SplashState
import app.state.AppState

object ScanStateAddressSelector : (AppState) -> SplashState {
    override fun invoke(state: AppState): SplashState = state.splashState
}

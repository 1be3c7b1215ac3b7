/*
 * Reads the splash state's selectedStartScreen through the index operator.
 */
package app.start.ui

import app.splash.SplashState

object SelectedStartScreenProperty {
    operator fun get(state: SplashState) = state.selectedStartScreen
}

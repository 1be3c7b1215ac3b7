/*
 * Immutable splash state; withStartScreen returns a new instance holding only the given screen.
 */
package app.splash

data class SplashState(
    val selectedStartScreen: StartScreen = StartScreen.UNKNOWN
) {
    fun withStartScreen(selectedStartScreen: StartScreen): SplashState {
        return SplashState(selectedStartScreen = selectedStartScreen)
    }
}

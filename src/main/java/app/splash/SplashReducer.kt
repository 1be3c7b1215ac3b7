/*
 * Reduces splash actions to a new state plus a list of wrapped observable effects. StartAction
 * emits one effect, which reads a stored preference flag and maps it through
 * OnboardingRequiredMapper to a follow-up action. Every other action returns no effects. Every
 * branch rebuilds the state with its current start screen, so its value never changes here.
 */
package app.splash

import app.bluetooth.util.ObservableWrapper
import app.bluetooth.util.toEffect as wrapObservable
import app.di.AppComponentImpl
import app.di.ComponentHolder
import io.reactivex.android.schedulers.AndroidSchedulers

object SplashReducer {

    @JvmField
    val reducer: (state: SplashState, action: SplashAction) -> Pair<SplashState, List<ObservableWrapper<SplashAction>>> = SplashReducerFunction

    object SplashReducerFunction: (SplashState, SplashAction) -> (Pair<SplashState, List<ObservableWrapper<SplashAction>>>){
        override fun invoke(state: SplashState, action: SplashAction): Pair<SplashState, List<ObservableWrapper<SplashAction>>> {
            return when (action) {
                // StartAction is the only branch that starts an effect, so the flag is read each
                // time StartAction is reduced.
                SplashAction.StartAction -> Pair(state.withStartScreen(state.selectedStartScreen), listOf(getIsOnboardingRequiredEffect()))
                // FinishAction, SkipAction and ReadyAction end the chain, so no further action is
                // dispatched.
                SplashAction.FinishAction,
                SplashAction.SkipAction,
                SplashAction.ReadyAction-> Pair(state.withStartScreen(state.selectedStartScreen), emptyList())
            }
        }

        private fun getIsOnboardingRequiredEffect(): ObservableWrapper<SplashAction> {
            // The cast throws ClassCastException if the holder holds a different component type.
            val component = ComponentHolder.instance as AppComponentImpl
            // When the key is missing, the default of true is used, so the mapper yields
            // FinishAction.
            val isOnboardingRequired = component
                .preferences.get()
                .getBoolean("onboarding.finished.key", true)

            // observeOn places the emission on the Android main thread before the mapper turns it
            // into an action.
            return wrapObservable(ObservableWrapper(isOnboardingRequired)
                .observeOn(AndroidSchedulers.mainThread()))
                .map(
                    OnboardingRequiredMapper
                )
        }
    }
}

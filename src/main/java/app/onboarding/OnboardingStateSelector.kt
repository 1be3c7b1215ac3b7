/*
 * Picks the onboarding part out of AppState; the result is null whenever onboardingState is.
 */
package app.onboarding

import app.state.AppState
import app.onboarding.location.OnboardingState

object OnboardingStateSelector : (AppState) -> OnboardingState? {
    override fun invoke(state: AppState): OnboardingState? = state.onboardingState
}

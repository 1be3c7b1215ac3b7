/*
 * Maps a LocationEvent to the app-level OnboardingAction that carries it, creating a new action on
 * every call.
 */
package app.onboarding

import app.state.AppAction.OnboardingAction
import app.onboarding.location.LocationEvent

object OnboardingActionItemWrapper : (LocationEvent) -> OnboardingAction {
    override fun invoke(event: LocationEvent): OnboardingAction = OnboardingAction(event)
}

/*
 * Holds the shared reducer instance and the transition that several reducer branches use to enter
 * the location check.
 */
package app.onboarding.location

import app.bluetooth.util.ObservableWrapper

internal object OnboardingReducers {
    @JvmField
    val reducer = OnboardingReducerFunction()

    /**
     * Always builds a fresh LocationEnabledCheck, which resets error and hasErrorBeenShown, and
     * pairs it with a StopScan cancel.
     */
    fun startOnboarding(currentState: OnboardingState): Pair<OnboardingState, List<ObservableWrapper<LocationEvent>>> =
        currentState.copy(onboardingStage = OnboardingStage.LocationEnabledCheck()) to
            listOf(ObservableWrapper.cancel(PermissionAction.StopScan))
}

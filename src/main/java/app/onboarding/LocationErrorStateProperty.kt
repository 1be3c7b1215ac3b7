/*
 * Property reference registered as locationErrorState over OnboardingState; get returns the
 * receiver's isLocationStage, and the cast throws if the receiver is null or another type.
 */
package app.onboarding

import app.onboarding.location.OnboardingState
import kotlin.jvm.internal.PropertyReference1Impl

object LocationErrorStateProperty : PropertyReference1Impl(
        OnboardingState::class.java,
        "locationErrorState",
        "getLocationErrorState()Lcom/garrorio/thermomixfriend/state/onboarding/LocationErrorState;",
        0
) {
    override fun get(receiver: Any?): Any? = (receiver as OnboardingState).isLocationStage
}

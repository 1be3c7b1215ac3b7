/*
 * Property reference registered as isLocationEnabledCheckRequired over OnboardingState; get casts
 * the receiver and returns its onboardingStage value.
 */
package app.onboarding

import app.onboarding.location.OnboardingState
import kotlin.jvm.internal.PropertyReference1Impl

object LocationEnabledCheckRequiredProperty : PropertyReference1Impl(
        OnboardingState::class.java,
        "isLocationEnabledCheckRequired",
        "isLocationEnabledCheckRequired()Z",
        0
) {
    override fun get(receiver: Any?): Any? = (receiver as OnboardingState).onboardingStage
}

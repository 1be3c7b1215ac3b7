/*
 * Property reference over OnboardingState for onboardingStage, with the same name and signature;
 * get returns the receiver's stage, and a wrong receiver throws.
 */
package app.onboarding

import app.onboarding.location.OnboardingState
import kotlin.jvm.internal.PropertyReference1Impl

object OnboardingStageRefProperty : PropertyReference1Impl(
        OnboardingState::class.java,
        "onboardingStage",
        "getOnboardingStage()Lcom/garrorio/thermomixfriend/state/onboarding/OnboardingStage;",
        0
) {
    override fun get(receiver: Any?): Any? = (receiver as OnboardingState).onboardingStage
}

/*
 * Property reference named onboardingStage over OnboardingState, with getter signature
 * getOnboardingStage; get casts the receiver and returns its current stage.
 */
package app.onboarding

import app.onboarding.location.OnboardingState
import kotlin.jvm.internal.PropertyReference1Impl

object OnboardingStageProperty : PropertyReference1Impl(
        OnboardingState::class.java,
        "onboardingStage",
        "getOnboardingStage()Lcom/garrorio/thermomixfriend/state/onboarding/OnboardingStage;",
        0
) {
    override fun get(receiver: Any?): Any? = (receiver as OnboardingState).onboardingStage
}

/*
 * Property reference named isOnboardingComplete over OnboardingState; get casts the receiver and
 * returns that flag, throwing on null.
 */
package app.onboarding

import app.onboarding.location.OnboardingState
import kotlin.jvm.internal.PropertyReference1Impl

object OnboardingCompleteProperty : PropertyReference1Impl(
        OnboardingState::class.java,
        "isOnboardingComplete",
        "isOnboardingComplete()Z",
        0
) {
    override fun get(receiver: Any?): Any? = (receiver as OnboardingState).isOnboardingComplete
}

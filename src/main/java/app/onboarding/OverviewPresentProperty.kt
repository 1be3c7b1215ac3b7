/*
 * Property reference named isOverviewPresent over OnboardingState; get casts the receiver and
 * returns that flag.
 */
package app.onboarding

import app.onboarding.location.OnboardingState
import kotlin.jvm.internal.PropertyReference1Impl

object OverviewPresentProperty : PropertyReference1Impl(
        OnboardingState::class.java,
        "isOverviewPresent",
        "isOverviewPresent()Z",
        0
) {
    override fun get(receiver: Any?): Any? = (receiver as OnboardingState).isOverviewPresent
}

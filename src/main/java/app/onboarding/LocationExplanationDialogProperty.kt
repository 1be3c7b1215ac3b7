/*
 * Property reference registered as showLocationExplanationDialog over OnboardingState; get casts
 * the receiver and returns its isLocationExplanationPending value.
 */
package app.onboarding

import app.onboarding.location.OnboardingState
import kotlin.jvm.internal.PropertyReference1Impl

object LocationExplanationDialogProperty : PropertyReference1Impl(
        OnboardingState::class.java,
        "showLocationExplanationDialog",
        "getShowLocationExplanationDialog()Z",
        0
) {
    override fun get(receiver: Any?): Any? = (receiver as OnboardingState).isLocationExplanationPending
}

/*
 * Gives the onboarding store a property reference that reads the location sheet state.
 */
package app.onboarding

import app.onboarding.location.OnboardingState
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * The owner class, the name and the getter signature describe locationState to code that inspects
 * the reference; the read itself happens in get.
 */
object LocationSheetStateProperty : PropertyReference1Impl(
        OnboardingState::class.java,
        "locationState",
        "getLocationState()Lapp/onboarding/location/LocationState;",
        0
) {
    /**
     * Reads locationState; a receiver other than OnboardingState makes the cast throw.
     */
    override fun get(receiver: Any?): Any? = (receiver as OnboardingState).locationState
}

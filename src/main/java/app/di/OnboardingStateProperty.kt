/*
 * Gives get and set access to AppState.onboardingState as a Kotlin mutable property reference,
 * casting the receiver to AppState. The setter accepts null, which clears the onboarding state. A
 * receiver that is not an AppState throws ClassCastException.
 */
package app.di

import app.onboarding.location.OnboardingState
import app.state.AppState
import kotlin.jvm.internal.MutablePropertyReference1Impl

object OnboardingStateProperty :
    MutablePropertyReference1Impl(AppState::class.java, "onboardingState", "getOnboardingState()Lcom/garrorio/thermomixfriend/state/onboarding/OnboardingState;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as AppState).onboardingState

    override fun set(receiver: Any?, value: Any?) {
        (receiver as AppState).onboardingState = value as OnboardingState?
    }
}

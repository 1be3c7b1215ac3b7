/*
 * Maps tag to the onboarding state's log label, 0 for the about-to-be-nulled message and 1 for the
 * bare name.
 */
package app.device.log

internal class OnboardingStateLabel constructor(val tag: Int) : () -> String {

    override fun invoke(): String = when (tag) {
        0 -> "(Onboarding) -> onboardingState will be nulled"
        1 -> "(Onboarding)"
        else -> throw NullPointerException()
    }

    companion object {
        val ONBOARDING_NULLED = OnboardingStateLabel(0)
        val ONBOARDING = OnboardingStateLabel(1)
    }
}

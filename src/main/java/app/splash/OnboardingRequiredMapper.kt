/*
 * Maps the onboarding flag to a splash action: true gives FinishAction, false gives SkipAction.
 */
package app.splash

object OnboardingRequiredMapper:(Boolean) -> SplashAction {

    override fun invoke(isOnboardingRequired: Boolean): SplashAction {
        return if(isOnboardingRequired)  SplashAction.FinishAction else SplashAction.SkipAction
    }
}

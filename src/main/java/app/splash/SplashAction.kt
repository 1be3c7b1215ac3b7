/*
 * Actions the splash reducer handles; only StartAction leads to a side effect.
 */
package app.splash

sealed class SplashAction {
    object StartAction: SplashAction()
    object SkipAction: SplashAction()
    object FinishAction: SplashAction()
    object ReadyAction: SplashAction()
}

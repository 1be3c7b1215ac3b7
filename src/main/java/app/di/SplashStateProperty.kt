/*
 * Gives get and set access to AppState.splashState as a mutable property reference. Unlike the
 * onboarding property, the setter casts to a non-null SplashState, so passing null throws.
 */
package app.di

import app.splash.SplashState
import app.state.AppState
import kotlin.jvm.internal.MutablePropertyReference1Impl

object SplashStateProperty :
    MutablePropertyReference1Impl(AppState::class.java, "splashState", "getSplashState()Lcom/garrorio/thermomixfriend/state/splash/SplashState;", 0) {
    override fun get(receiver: Any?): Any = (receiver as AppState).splashState

    override fun set(receiver: Any?, value: Any?) {
        (receiver as AppState).splashState = value as SplashState
    }
}

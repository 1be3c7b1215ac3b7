/*
 * Runs one of two navigations out of the splash screen, picked by tag, starting the next activity
 * from the activity the navigator host exposes.
 */
package app.common.base.ui.splash

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import com.garrorio.thermomixfriend.R
import com.garrorio.thermomixfriend.presentation.onboarding.OnboardingActivity
import com.garrorio.thermomixfriend.presentation.overview.OverviewActivity
import com.garrorio.thermomixfriend.presentation.splash.SplashScreenActivity

/**
 * The host's activity is read on each call rather than captured, and only tags 0 and 1 are
 * handled; any other tag throws NullPointerException.
 */
internal class SplashNavigation constructor(val tag: Int, val host: SplashScreenActivity.Navigator) : () -> Unit {

    // 0 opens the overview without a visible transition, 1 opens the onboarding.
    override fun invoke() {
        when (tag) {
            0 -> {
                val activity: Activity = host.activity
                activity.startActivity(
                    Intent(activity, OverviewActivity::class.java),
                    ActivityOptions.makeCustomAnimation(activity, R.anim.noop_anim, R.anim.noop_anim).toBundle()
                )
            }
            1 -> {
                val activity: Activity = host.activity
                // No options bundle is passed, so the system's default transition applies here.
                activity.startActivity(Intent(activity, OnboardingActivity::class.java))
            }
            else -> throw NullPointerException()
        }
    }
}

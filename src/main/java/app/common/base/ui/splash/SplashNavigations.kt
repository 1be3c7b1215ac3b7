package app.common.base.ui.splash

import com.garrorio.thermomixfriend.presentation.splash.SplashScreenActivity

/**
 * The device list is the overview screen.
 */
fun SplashScreenActivity.navigateToDeviceList() = SplashNavigation(0, SplashScreenActivity.Navigator(this)).invoke()

/**
 * The start screen chosen when the onboarding is still to be done; it opens the onboarding.
 */
fun SplashScreenActivity.navigateToLastUsedDevice() = SplashNavigation(1, SplashScreenActivity.Navigator(this)).invoke()

/*
 * Property reference named isEnableBluetoothRequired over OnboardingState; get returns the
 * receiver's flag of that name, and the cast throws on other receivers.
 */
package app.onboarding

import app.onboarding.location.OnboardingState
import kotlin.jvm.internal.PropertyReference1Impl

object EnableBluetoothRequiredProperty : PropertyReference1Impl(
        OnboardingState::class.java,
        "isEnableBluetoothRequired",
        "isEnableBluetoothRequired()Z",
        0
) {
    override fun get(receiver: Any?): Any? = (receiver as OnboardingState).isEnableBluetoothRequired
}

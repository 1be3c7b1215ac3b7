/*
 * Property reference over OnboardingState named isBluetoothErrorPresent; get casts the receiver
 * and returns its isBluetoothNotEnabled flag, throwing on null.
 */
package app.onboarding

import app.onboarding.location.OnboardingState
import kotlin.jvm.internal.PropertyReference1Impl

object BluetoothErrorPresentProperty : PropertyReference1Impl(
        OnboardingState::class.java,
        "isBluetoothErrorPresent",
        "isBluetoothErrorPresent()Z",
        0
) {
    override fun get(receiver: Any?): Any? = (receiver as OnboardingState).isBluetoothNotEnabled
}

/*
 * Property reference named bluetoothError over OnboardingState; get casts the receiver and returns
 * its bluetoothError, and a null or foreign receiver throws.
 */
package app.onboarding

import app.onboarding.location.OnboardingState
import kotlin.jvm.internal.PropertyReference1Impl

object BluetoothErrorProperty : PropertyReference1Impl(
        OnboardingState::class.java,
        "bluetoothError",
        "getBluetoothError()Lcom/garrorio/thermomixfriend/presentation/ErrorState;",
        0
) {
    override fun get(receiver: Any?): Any? = (receiver as OnboardingState).bluetoothError
}

/*
 * Models each onboarding step as its own type. The reducer updates each step's flags and errors
 * through copy(), and OnboardingState turns them into UI properties.
 */
package app.onboarding.location

import app.error.BluetoothError

sealed class OnboardingStage {
    data class BluetoothEnabledCheck(
            val isEnableBluetoothRequired: Boolean = false,
            val error: BluetoothError = BluetoothError.NONE
    ) : OnboardingStage()

    data class LocationEnabledCheck(
            val error: BluetoothError = BluetoothError.NONE,
            val hasErrorBeenShown: Boolean = false
    ) : OnboardingStage()

    data class LocationPermissionCheck(
            val isLocationExplanationDialogRequired: Boolean = false,
            val hasPermissionBeenChecked: Boolean = false
    ) : OnboardingStage()

    /**
     * Idle carries no data and marks the end of onboarding.
     */
    object Idle : OnboardingStage()
}

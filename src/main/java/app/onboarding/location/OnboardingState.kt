/*
 * Holds the current onboarding stage and derives from it the flags the UI reads; isOverviewPresent
 * is never changed by the reducer.
 */
package app.onboarding.location

import app.error.BluetoothError

/**
 * The default stage is LocationPermissionCheck with both flags false, which is also the stage
 * Reset returns to.
 */
data class OnboardingState(
        val onboardingStage: OnboardingStage = OnboardingStage.LocationPermissionCheck(),
        val isOverviewPresent: Boolean = false
) {
    /**
     * These values are set once at construction and sit outside the primary constructor, so
     * equals, hashCode and copy ignore them. Each copy recomputes them from its own stage.
     */
    val isLocationExplanationPending =
            onboardingStage is OnboardingStage.LocationPermissionCheck &&
                    onboardingStage.isLocationExplanationDialogRequired &&
                    onboardingStage.hasPermissionBeenChecked

    val isEnableBluetoothRequired =
            onboardingStage is OnboardingStage.BluetoothEnabledCheck &&
                    onboardingStage.isEnableBluetoothRequired

    val isBluetoothNotEnabled =
            onboardingStage is OnboardingStage.BluetoothEnabledCheck &&
                    onboardingStage.error == BluetoothError.BLUETOOTH_NOT_ENABLED

    /**
     * Only BLUETOOTH_NOT_ENABLED in the Bluetooth check passes through; every other stage or error
     * reads as NONE.
     */
    val bluetoothError =
            if (isBluetoothNotEnabled) BluetoothError.BLUETOOTH_NOT_ENABLED
            else BluetoothError.NONE

    val isLocationStage =
            onboardingStage is OnboardingStage.LocationEnabledCheck

    /**
     * Example: a location-off result followed by Pause gives
     * LocationEnabledCheck(LOCATION_NOT_ENABLED, true), so visible and instant are both true. A
     * later Dismiss gives visible false and instant true.
     */
    val locationState = LocationState(
            visible =
            onboardingStage is OnboardingStage.LocationEnabledCheck
                    && onboardingStage.error == BluetoothError.LOCATION_NOT_ENABLED,
            instant =
            onboardingStage is OnboardingStage.LocationEnabledCheck
                    && onboardingStage.hasErrorBeenShown
    )

    val isOnboardingComplete =
            onboardingStage is OnboardingStage.Idle
}

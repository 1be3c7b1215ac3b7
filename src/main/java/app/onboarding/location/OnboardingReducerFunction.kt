/*
 * Turns each onboarding event into a new OnboardingState plus a list of wrapped observables that
 * emit LocationEvents. The flow goes from the location permission request or check, to a Bluetooth
 * enabled check, then a location enabled check, and ends at Idle. Long-running work is tagged with
 * .cancellable under PermissionAction.StartScan or PermissionAction.StopScan. Other branches emit
 * ObservableWrapper.cancel for those same keys, so the key links work that was started to the
 * branch that ends it. Events tied to one stage are ignored when the current stage is another
 * type.
 */
package app.onboarding.location

import android.Manifest
import app.ble.connection.ReadinessState
import app.bluetooth.util.ObservableWrapper
import app.bluetooth.util.ObservableWrapper.Companion.DeferredWork as DeferredWorkCallable
import app.bluetooth.util.isBluetoothEnabled
import app.bluetooth.util.observeBleState
import app.onboarding.location.ResetOnboardingFinished as ResumeWork
import app.bluetooth.util.toEffect as toWrapper
import app.error.BluetoothError
import app.location.LocationPermissionCheck
import app.location.LocationProviderCheck
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Because this is a Kotlin function type, an instance is called directly as reducer(state, event);
 * OnboardingReducers holds the shared instance.
 */
internal class OnboardingReducerFunction
    : (OnboardingState, LocationEvent) -> Pair<OnboardingState, List<ObservableWrapper<out LocationEvent>>> {
    // The when has no else branch, so every LocationEvent subtype must have a branch here. Every
    // branch returns a new state through copy(), even when nothing changes, and returns an empty
    // list when there is no work to start.
    override fun invoke(
            state: OnboardingState,
            action: LocationEvent
    ): Pair<OnboardingState, List<ObservableWrapper<out LocationEvent>>> =
            when (action) {
                is LocationEvent.RequestLocationPermission ->
                    state.copy() to listOf(
                            action.rxPermissions
                                    .request(Manifest.permission.ACCESS_FINE_LOCATION)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(RequestPermissionResultMapper)
                                    .toWrapper()
                                    .cancellable(PermissionAction.StartScan)
                    )
                is LocationEvent.DidReceiveLocationPermissionRequestResult ->
                    if (action.granted) {
                        // A granted request moves on to the Bluetooth check and queries whether
                        // Bluetooth is enabled, mapping the result through BluetoothEnabledMapper.
                        // The check-result branch below does the same but uses
                        // BluetoothStateMapper.
                        state.copy(
                                onboardingStage =
                                OnboardingStage.BluetoothEnabledCheck()
                        ) to listOf(isBluetoothEnabled() mapToMessage BluetoothEnabledMapper)
                    } else {
                        // Denial sets both flags, which makes
                        // OnboardingState.isLocationExplanationPending true. A fresh stage is
                        // built, so earlier LocationPermissionCheck values are replaced rather
                        // than copied.
                        state.copy(
                                onboardingStage =
                                OnboardingStage.LocationPermissionCheck(
                                        isLocationExplanationDialogRequired = true,
                                        hasPermissionBeenChecked = true
                                )
                        ) to emptyList()
                    }
                is LocationEvent.CheckLocationPermission ->
                    state.copy() to listOf(
                            Observable.fromCallable(LocationPermissionCheck.INSTANCE)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(CheckPermissionResultMapper)
                                    .toWrapper()
                                    .cancellable(PermissionAction.StartScan)
                    )
                is LocationEvent.DidReceiveLocationPermissionCheckResult ->
                    if (action.granted) {
                        // This is the same transition as a granted request, but it is reached from
                        // the passive permission check that CheckLocationPermission runs on the
                        // main thread.
                        state.copy(
                                onboardingStage = OnboardingStage.BluetoothEnabledCheck()
                        ) to listOf(isBluetoothEnabled() mapToMessage BluetoothStateMapper)
                    } else {
                        (state.onboardingStage as? OnboardingStage.LocationPermissionCheck)?.let {
                            // A denied check only sets hasPermissionBeenChecked and keeps
                            // isLocationExplanationDialogRequired as it was, so the explanation
                            // becomes pending only after an earlier refused request. For example,
                            // LocationPermissionCheck(true, false) becomes (true, true). In any
                            // other stage the result is dropped.
                            state.copy(
                                    onboardingStage =
                                    it.copy(hasPermissionBeenChecked = true)
                            ) to emptyList()
                        } ?: (state.copy() to emptyList())
                    }
                is LocationEvent.Reset ->
                    state.copy(
                            onboardingStage = OnboardingStage.LocationPermissionCheck()
                    ) to emptyList()
                is LocationEvent.DidReceiveBluetoothState ->
                    if (action.enabled) {
                        // When Bluetooth is on, onboarding goes straight to the location enabled
                        // check.
                        OnboardingReducers.startOnboarding(state)
                    } else {
                        // When Bluetooth is off, a fresh stage sets isEnableBluetoothRequired,
                        // which drops any earlier error. The branch also emits a cancel for
                        // StopScan, the key under which Cancel tags its BLE state observer.
                        state.copy(
                                onboardingStage = OnboardingStage.BluetoothEnabledCheck(
                                        isEnableBluetoothRequired = true
                                )
                        ) to listOf(ObservableWrapper.cancel(PermissionAction.StopScan))
                    }
                is LocationEvent.Initialize ->
                    (state.onboardingStage as? OnboardingStage.BluetoothEnabledCheck)?.let { bluetoothEnabled ->
                        state.copy(
                                onboardingStage = bluetoothEnabled.copy(
                                        isEnableBluetoothRequired = true
                                )
                        ) to listOf(ObservableWrapper.cancel(PermissionAction.StopScan))
                    } ?: (state.copy() to emptyList())
                is LocationEvent.Cancel ->
                    state.copy() to listOf(
                            observeBleState()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(LocationEvent::DidUpdateBleState)
                                    .toWrapper()
                                    .cancellable(PermissionAction.StopScan, true)
                    )
                is LocationEvent.DidUpdateBleState -> {
                    // Bluetooth counts as enabled while ready or when only location is off
                    when {
                        // READY while waiting on Bluetooth moves on to the location check through
                        // startOnboarding.
                        action.bleState == ReadinessState.READY && state.onboardingStage is OnboardingStage.BluetoothEnabledCheck ->
                            OnboardingReducers.startOnboarding(state)
                        // READY while already in the location check ends at Idle, which
                        // OnboardingState reports as isOnboardingComplete.
                        action.bleState == ReadinessState.READY && state.onboardingStage is OnboardingStage.LocationEnabledCheck ->
                            state.copy(
                                    onboardingStage = OnboardingStage.Idle
                            ) to listOf(ObservableWrapper.cancel(PermissionAction.StopScan))
                        // LOCATION_NOT_ENABLED advances only from the Bluetooth check. In
                        // LocationEnabledCheck it falls to else and leaves the stage for
                        // DidReceiveLocationEnabled to flag.
                        action.bleState == ReadinessState.LOCATION_NOT_ENABLED &&
                                state.onboardingStage is OnboardingStage.BluetoothEnabledCheck ->
                            OnboardingReducers.startOnboarding(state)
                        else ->
                            state.copy() to emptyList()
                    }
                }
                is LocationEvent.DidBluetoothEnableDialogClose -> {
                    (state.onboardingStage as? OnboardingStage.BluetoothEnabledCheck)?.let { bluetoothEnabled ->
                        state.copy(
                                onboardingStage = OnboardingStage.BluetoothEnabledCheck(
                                        isEnableBluetoothRequired = false,
                                        error = if (action.didUserEnableBluetooth) {
                                            // If the user enabled Bluetooth in the dialog, the
                                            // error and the required flag are cleared but the
                                            // stage stays BluetoothEnabledCheck. Advancing needs a
                                            // later BLE state update or Refresh.
                                            BluetoothError.NONE
                                        } else {
                                            // A declined dialog records BLUETOOTH_NOT_ENABLED,
                                            // which OnboardingState reports through
                                            // isBluetoothNotEnabled and bluetoothError. Outside
                                            // BluetoothEnabledCheck the close event changes
                                            // nothing.
                                            BluetoothError.BLUETOOTH_NOT_ENABLED
                                        }
                                )
                        ) to emptyList()
                    } ?: (state.copy() to emptyList())
                }
                is LocationEvent.Refresh ->
                    OnboardingReducers.startOnboarding(state)
                is LocationEvent.Start ->
                    state.copy() to listOf(
                            Observable.fromCallable(LocationProviderCheck)
                                    .subscribeOn(Schedulers.io())
                                    .map(LocationEnabledMapper)
                                    .toWrapper()
                    )
                is LocationEvent.DidReceiveLocationEnabled ->
                    when {
                        // Location on while in the location check finishes onboarding and emits a
                        // StopScan cancel.
                        state.onboardingStage is OnboardingStage.LocationEnabledCheck && action.locationEnabled ->
                            state.copy(
                                    onboardingStage = OnboardingStage.Idle
                            ) to listOf(ObservableWrapper.cancel(PermissionAction.StopScan))
                        // Location off records LOCATION_NOT_ENABLED and keeps hasErrorBeenShown,
                        // so locationState becomes visible; Pause later sets hasErrorBeenShown,
                        // which drives locationState.instant. In other stages the result is
                        // ignored.
                        state.onboardingStage is OnboardingStage.LocationEnabledCheck && !action.locationEnabled ->
                            state.copy(
                                    onboardingStage = state.onboardingStage.copy(
                                            error = BluetoothError.LOCATION_NOT_ENABLED
                                    )
                            ) to emptyList()
                        else ->
                            state.copy() to emptyList()
                    }
                is LocationEvent.Pause ->
                    (state.onboardingStage as? OnboardingStage.LocationEnabledCheck)?.let { locationEnabledCheck ->
                        state.copy(
                                onboardingStage = locationEnabledCheck.copy(
                                        hasErrorBeenShown = true
                                )
                        ) to emptyList()
                    } ?: (state.copy() to emptyList())
                is LocationEvent.Dismiss -> {
                    // Both pending operations are cancelled whatever the stage
                    val cancellations: List<ObservableWrapper<LocationEvent>> = listOf(
                            ObservableWrapper.cancel(PermissionAction.StartScan),
                            ObservableWrapper.cancel(PermissionAction.StopScan)
                    )
                    when {
                        // Clearing hasPermissionBeenChecked while keeping the explanation flag
                        // makes isLocationExplanationPending false until the next denied check.
                        // For example, (true, true) becomes (true, false).
                        state.onboardingStage is OnboardingStage.LocationPermissionCheck ->
                            state.copy(
                                    onboardingStage = OnboardingStage.LocationPermissionCheck(
                                            isLocationExplanationDialogRequired = state.onboardingStage.isLocationExplanationDialogRequired,
                                            hasPermissionBeenChecked = false
                                    )
                            ) to cancellations
                        // Clearing the error hides locationState.visible. hasErrorBeenShown is
                        // kept, so locationState.instant stays true after a Pause.
                        state.onboardingStage is OnboardingStage.LocationEnabledCheck ->
                            state.copy(
                                    onboardingStage = state.onboardingStage.copy(
                                            error = BluetoothError.NONE
                                    )
                            ) to cancellations
                        else ->
                            state.copy() to cancellations
                    }
                }
                is LocationEvent.Resume ->
                    state.copy() to listOf(
                            Observable.defer(DeferredWorkCallable<LocationEvent>(ResumeWork)).toWrapper()
                    )
                is LocationEvent.Finish ->
                    state.copy() to emptyList()
            }
}

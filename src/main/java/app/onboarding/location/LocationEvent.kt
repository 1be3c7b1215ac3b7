/*
 * Events for the location flow. Plain objects signal lifecycle steps and commands. Data classes
 * carry inputs such as permission results, location and Bluetooth status, and BLE readiness.
 */
package app.onboarding.location

import app.ble.connection.ReadinessState as BleState
import com.tbruyelle.rxpermissions2.RxPermissions

sealed class LocationEvent {
    object Refresh : LocationEvent()
    object Initialize : LocationEvent()
    object Finish : LocationEvent()
    object Cancel : LocationEvent()
    object Dismiss : LocationEvent()

    object Reset : LocationEvent()

    object Start : LocationEvent()
    object Pause : LocationEvent()
    object Resume : LocationEvent()

    /**
     * Carries the RxPermissions instance for the check. CheckPermissionResultMapper produces the
     * matching DidReceiveLocationPermissionCheckResult.
     */
    data class CheckLocationPermission(val rxPermissions: RxPermissions) : LocationEvent()
    data class DidReceiveLocationPermissionCheckResult(val granted: Boolean) :
        LocationEvent()

    /**
     * Request counterpart of the check. RequestPermissionResultMapper produces the matching
     * DidReceiveLocationPermissionRequestResult.
     */
    data class RequestLocationPermission(val rxPermissions: RxPermissions) : LocationEvent()
    data class DidReceiveLocationPermissionRequestResult(val granted: Boolean) :
        LocationEvent()

    data class DidReceiveLocationEnabled(val locationEnabled: Boolean) : LocationEvent()
    /**
     * Produced by both BluetoothEnabledMapper and BluetoothStateMapper.
     */
    data class DidReceiveBluetoothState(val enabled: Boolean) : LocationEvent()
    data class DidUpdateBleState(val bleState: BleState) : LocationEvent()
    data class DidBluetoothEnableDialogClose(val didUserEnableBluetooth: Boolean) : LocationEvent()
}

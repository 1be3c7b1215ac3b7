package app.state

import app.ble.connection.ReadinessState as BleState
import app.cooking.station.state.OverviewState
import app.firmware.update.FirmwareUpdateState
import app.help.connect.ConnectState
import app.help.state.ScannerState
import app.onboarding.location.OnboardingState
import app.splash.SplashState
import app.mydevice.MyDeviceState
import app.state.firmware.FirmwareSearchState
import app.storage.SavedDevice

/**
 * The state of the app.
 */
data class AppState(
    var splashState: SplashState = SplashState(),
    var overviewState: OverviewState? = null,
    var myDeviceState: MyDeviceState? = null,
    var onboardingState: OnboardingState? = null,
    var scannerState: ScannerState? = null,
    var connectState: ConnectState? = null,
    var firmwareSearchState: FirmwareSearchState? = null,
    var firmwareUpdateState: FirmwareUpdateState? = null,
    val savedDevices: Set<SavedDevice> = setOf(),
    val bleState: BleState = BleState.UNKNOWN,
    val isAppInForeground: Boolean = false
)

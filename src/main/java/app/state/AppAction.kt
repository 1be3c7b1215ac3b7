/*
 * Defines the closed set of actions the app's state store handles: app lifecycle and BLE readiness
 * updates, per-device connection changes and errors, the results of reading a device's serial
 * number and revisions, saved-device changes, and one wrapper per screen that carries that
 * screen's own action type. The companion's prisms move between the app-level type and each
 * screen's type. Each preview unwraps a matching wrapper or gives null, and each review wraps a
 * screen action back up. File-level typealiases shorten the wrapper names used by the prisms, and
 * extension properties at the end expose some fields under other names.
 */
package app.state

import app.ble.gatt.ReadCharacteristicError as ActionError
import app.ble.gatt.LogConnectionError as ConnectionError
import app.ble.gatt.DeviceInvalidError
import app.ble.connection.BleDeviceWithState
import app.ble.connection.ReadinessState
import app.storage.SavedDevice
import app.mydevice.DeviceAction
import app.state.firmware.FirmwareAction
import app.firmware.update.FirmwareUpdateEvent
import app.onboarding.location.LocationEvent
import app.cooking.station.state.CookingStationAction
import app.help.state.ScannerEvent
import app.help.connect.HelpAction
import app.splash.SplashAction as SplashEvent
import app.bluetooth.util.Prism
import app.store.result.Result

/**
 * Because the class is sealed, every subclass is declared here, so a when over AppAction can be
 * exhaustive without an else branch.
 */
sealed class AppAction {
    data class DidUpdateAppState(val isAppForegrounded: Boolean) : AppAction()

    /**
     * DefaultAction is a separate object from IdleAction, and the companion's DEFAULT refers to
     * this one.
     */
    object DefaultAction : AppAction()
    object IdleAction : AppAction()

    /**
     * An effect has done its work and has nothing else to report.
     */
    object DidFinishSideEffect : AppAction()

    /**
     * Start and keep observing the BLE readiness and the saved devices' connection states, until
     * the app goes to the background.
     */
    object ObserveBleState : AppAction()
    object ObserveBleDevices : AppAction()

    data class DidUpdateBleState(val bleState: ReadinessState) : AppAction()

    data class DidUpdateBleDeviceConnectionState(
        val deviceConnectionState: BleDeviceWithState,
    ) : AppAction()

    data class DidReceiveConnectionError(val failure: DeviceInvalidError) : AppAction()
    data class DidReceiveLogConnectionError(val logConnectionError: ConnectionError) : AppAction()

    /**
     * Each Result holds either the read error or the string that was read. deviceAddress ties the
     * result to one device, so reads from several devices can be told apart.
     */
    data class DidReadSerialNumber(
        val deviceAddress: String,
        val serialNumberResult: Result<ActionError, String>
    ) : AppAction()

    data class DidReadHardwareRevision(
        val deviceAddress: String,
        val hardwareRevisionResult: Result<ActionError, String>
    ) : AppAction()

    data class DidReadSoftwareRevision(
        val deviceAddress: String,
        val softwareRevisionResult: Result<ActionError, String>
    ) : AppAction()

    data class DidReadFirmwareRevision(
        val deviceAddress: String,
        val firmwareRevisionResult: Result<ActionError, String>
    ) : AppAction()

    data class DidSaveDevice(val savedDevice: SavedDevice, val shouldConnect: Boolean) : AppAction()
    /**
     * Removal is keyed by address alone, while saving carries the whole SavedDevice record.
     */
    data class DidRemoveSavedDevice(
        val deviceAddress: String,
    ) : AppAction()

    data class DidLoadSavedDevices(val savedDevices: List<SavedDevice>) : AppAction()

    data class ClearSubstatesCancelledByError(val bleState: ReadinessState): AppAction()



    // Wrappers around each screen's own action type
    data class SplashAction(val action: SplashEvent) : AppAction()

    /**
     * Each wrapper holds exactly one screen action, and the prisms in the companion unwrap and
     * rebuild these wrappers.
     */
    data class OnboardingAction(val action: LocationEvent) : AppAction()

    data class OverviewAction(val action: CookingStationAction) : AppAction()

    data class ScannerAction(val action: ScannerEvent) : AppAction()

    data class ConnectAction(val action: HelpAction) : AppAction()

    data class MyDeviceAction(val action: DeviceAction) : AppAction()

    /**
     * Unlike the other wrappers, the two firmware wrappers name their fields actionFirmwareSearch
     * and actionFirmwareUpdate. Their prisms read those fields, and the extensions at the end give
     * both an action alias.
     */
    data class FirmwareSearchAction(val actionFirmwareSearch: FirmwareAction) : AppAction()

    data class FirmwareUpdateAction(val actionFirmwareUpdate: FirmwareUpdateEvent) : AppAction()




    companion object {

        /**
         * The action that changes nothing.
         */
        @JvmField
        val DEFAULT: AppAction = DefaultAction

        // preview uses a safe cast, so any AppAction other than a SplashAction yields null instead
        // of throwing. For example, preview(SplashAction(e)) returns e while preview(IdleAction)
        // returns null, and preview(review(e)) gives back e.
        val splashLens = Prism<AppAction, SplashEvent>(
            preview = { a: AppAction -> (a as? Splash)?.action },
            review = { i: SplashEvent -> Splash(i) }
        )

        val onboardingLens = Prism<AppAction, LocationEvent>(
            preview = { a: AppAction -> (a as? Onboarding)?.action },
            review = { i: LocationEvent -> Onboarding(i) }
        )

        val overviewLens = Prism<AppAction, CookingStationAction>(
            preview = { a: AppAction -> (a as? Overview)?.action },
            review = { i: CookingStationAction -> Overview(i) }
        )

        val scannerLens = Prism<AppAction, ScannerEvent>(
            preview = { a: AppAction -> (a as? Scanner)?.action },
            review = { i: ScannerEvent -> Scanner(i) }
        )

        val connectLens = Prism<AppAction, HelpAction>(
            preview = { a: AppAction -> (a as? Connect)?.action },
            review = { i: HelpAction -> Connect(i) }
        )

        val firmwareSearchLens = Prism<AppAction, FirmwareAction>(
            preview = { a: AppAction -> (a as? FirmwareSearch)?.actionFirmwareSearch },
            review = { i: FirmwareAction -> FirmwareSearch(i) }
        )

        val firmwareUpdateLens = Prism<AppAction, FirmwareUpdateEvent>(
            preview = { a: AppAction -> (a as? FirmwareUpdate)?.actionFirmwareUpdate },
            review = { i: FirmwareUpdateEvent -> FirmwareUpdate(i) }
        )

        val myDeviceLens = Prism<AppAction, DeviceAction>(
            preview = { a: AppAction -> (a as? MyDevice)?.action },
            review = { i: DeviceAction -> MyDevice(i) }
        )
    }
}

// The short names the prisms above use for the wrappers.
private typealias Splash = AppAction.SplashAction
/**
 * Being private, these short names are visible only inside this file.
 */
private typealias Onboarding = AppAction.OnboardingAction
private typealias Overview = AppAction.OverviewAction
private typealias Scanner = AppAction.ScannerAction
private typealias Connect = AppAction.ConnectAction
private typealias MyDevice = AppAction.MyDeviceAction
private typealias FirmwareSearch = AppAction.FirmwareSearchAction
private typealias FirmwareUpdate = AppAction.FirmwareUpdateAction

// The names the app reducer reads some of the actions' values by.
val AppAction.DidReadSerialNumber.result get() = serialNumberResult
/**
 * These getters add no storage and return the constructor property on each read. For example, the
 * result of a DidReadHardwareRevision is its hardwareRevisionResult.
 */
val AppAction.DidReadHardwareRevision.result get() = hardwareRevisionResult
val AppAction.DidReadSoftwareRevision.result get() = softwareRevisionResult
val AppAction.DidReadFirmwareRevision.result get() = firmwareRevisionResult
val AppAction.DidUpdateAppState.isAppInForeground get() = isAppForegrounded
val AppAction.DidUpdateBleDeviceConnectionState.device get() = deviceConnectionState
/**
 * With these two aliases, code can read .action on every screen wrapper, including the two
 * firmware ones.
 */
val AppAction.FirmwareSearchAction.action get() = actionFirmwareSearch
val AppAction.FirmwareUpdateAction.action get() = actionFirmwareUpdate

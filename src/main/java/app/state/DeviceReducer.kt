/*
 * Reduces the device screens' actions: each reduce function takes the current AppState and one
 * wrapped action, and returns a new AppState paired with a list of effects that later emit further
 * AppActions. The reducer value hands every action to ReducerInvoker, which passes scanner,
 * connect, firmware search and my-device actions to the reduce functions here. Shared helpers find
 * a station by address, replace one characteristics field, start connections, and disconnect and
 * forget a device. The forget helper and the save paths write saved-device storage during the
 * reduce call itself, not inside an effect. Branches with nothing to change return state.copy()
 * and an empty list.
 */
package app.state

import app.ble.connection.ReadinessState as DiscoveryState
import app.bluetooth.util.ObservableWrapper
import app.bluetooth.util.toEffect as fromObservable
import app.bluetooth.util.loadSavedDevices
import app.bluetooth.util.mapToSavedDevice
import app.bluetooth.util.removeElementByProperty
import app.bluetooth.util.saveDevices
import app.cooking.station.state.CookingStation
import app.cooking.station.state.FirmwareSearchPresentState
import app.cooking.station.state.OverviewState
import app.cooking.station.state.ScannerPresentState
import app.di.ComponentHolder
import app.firmware.update.FirmwareUpdateState
import app.firmware.update.FirmwareWriteState
import app.help.connect.ConnectStage
import app.help.connect.ConnectState
import app.help.connect.FinishState as FinishMode
import app.help.connect.HelpAction
import app.help.state.ScannerEvent
import app.error.BluetoothError
import app.mydevice.DeviceAction
import app.state.firmware.DeviceStatus as DeviceInfo
import app.state.firmware.FirmwareAction
import app.state.firmware.FirmwareSearchState
import app.state.error.ErrorKind as FirmwareStatus
import app.storage.SavedDevice
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

@JvmField
val reducer: (AppState, AppAction) -> Pair<AppState, List<ObservableWrapper<out AppAction>>> = ReducerInvoker

/**
 * Handles firmware search actions; only Dismiss, Reset and NoOp change state, and no branch emits
 * an effect.
 */
fun reduceFirmwareSearchAction(
    action: AppAction.FirmwareSearchAction,
    state: AppState,
): Pair<AppState, List<ObservableWrapper<AppAction>>> = run {
    when (action.action) {
        is FirmwareAction.Dismiss -> {
            // Dismiss hides the firmware search screen but keeps firmwareSearchState; the !!
            // requires an overview to exist.
            val overviewState = state.overviewState!!.copy(
                firmwareSearchPresentState = FirmwareSearchPresentState.NOT_PRESENT,
            )
            state.copy(overviewState = overviewState) to listOf()
        }
        is FirmwareAction.Reset -> {
            val searchState = state.firmwareSearchState
            // An update state is built only when the search produced both a version name and a
            // download link; it starts at FirmwareWriteState.Ready with its last two fields null.
            // Example: name set but link null gives false and null, so any existing
            // firmwareUpdateState is cleared.
            val (shouldUpdateFirmware: Boolean, firmwareUpdateState) = when {
                searchState?.firmwareVersionName != null && searchState?.firmwareDownloadLink != null -> true to FirmwareUpdateState(
                    searchState!!.deviceAddress,
                    FirmwareWriteState.Ready,
                    state.firmwareSearchState!!.firmwareVersionName!!,
                    state.firmwareSearchState!!.firmwareDownloadLink!!,
                    null,
                    null,
                )
                else -> false to null
            }
            // With no search state this stays null, while firmwareUpdateState is still overwritten
            // below.
            val firmwareSearchState = state.firmwareSearchState?.copy(shouldUpdateFirmware = shouldUpdateFirmware)
            state.copy(
                firmwareSearchState = firmwareSearchState,
                firmwareUpdateState = firmwareUpdateState,
            ) to listOf()
        }
        is FirmwareAction.NoOp -> {
            // NoOp drops the whole search state, not just the flag.
            state.copy(firmwareSearchState = null) to listOf()
        }
        else -> {
            state.copy() to listOf()
        }
    }
}

/**
 * Handles my-device actions; only Finish can emit effects.
 */
fun reduceMyDeviceAction(
    action: AppAction.MyDeviceAction,
    state: AppState,
): Pair<AppState, List<ObservableWrapper<AppAction>>> = run {
    when (action.action) {
        is DeviceAction.ResetState -> {
            // Hides the my-device screen but keeps myDeviceState until Cleanup clears it.
            val overviewState = state.overviewState?.copy(isMyDevicePresent = false)
            state.copy(overviewState = overviewState) to listOf()
        }
        is DeviceAction.Finish -> {
            // Finish leaves state unchanged; removing the station comes later through the
            // DidRemoveSavedDevice action emitted by the forget effects.
            val deviceState = state.copy()
            val deviceAddress = state.myDeviceState?.cookingStation?.deviceAddress

            // With no station shown there is nothing to forget and no effects are returned;
            // otherwise storage is rewritten right here, inside disconnectAndForgetDevice.
            val actions = deviceAddress?.let { disconnectAndForgetDevice(it) } ?: listOf()
            deviceState to actions
        }
        is DeviceAction.Cleanup -> {
            state.copy(myDeviceState = null) to listOf()
        }
        else -> {
            state.copy() to listOf()
        }
    }
}

/**
 * Handles scanner events with two local helpers that close over state; none of the branches emit
 * effects.
 */
fun reduceScannerAction(
    action: AppAction.ScannerAction,
    state: AppState,
): Pair<AppState, List<ObservableWrapper<AppAction>>> {
    // Marks the connect dialog as present and starts a new ConnectState for the chosen device at
    // ConnectStage.INITIAL with FinishMode.DONT_FINISH; requires a non-null scannerState.
    fun onTapSaveDevice(
        deviceToSave: SavedDevice,
    ): Pair<AppState, List<ObservableWrapper<AppAction>>> = Pair(
        state.copy(
            scannerState = state.scannerState!!.copy(isConnectPresent = true),
            connectState = ConnectState(
                deviceToSave.deviceAddress,
                deviceToSave.identNumber,
                ConnectStage.INITIAL,
                false,
                FinishMode.DONT_FINISH,
            ),
        ),
        listOf(),
    )

    // Hides the scanner but keeps scannerState. Back, sent once the screen is gone, clears it.
    fun onBack(): Pair<AppState, List<ObservableWrapper<AppAction>>> = Pair(
        state.copy(
            overviewState = state.overviewState!!.copy(scannerPresentState = ScannerPresentState.NOT_PRESENT),
        ),
        listOf(),
    )
    // Dismiss only hides the scanner, while Back, sent after the screen has gone, drops
    // scannerState entirely.
    return when (val event = action.action) {
        is ScannerEvent.DidTapSaveDevice -> onTapSaveDevice(event.deviceToSave)
        is ScannerEvent.Dismiss -> onBack()
        is ScannerEvent.Back -> state.copy(scannerState = null) to listOf()
        else -> state.copy() to listOf()
    }
}

/**
 * Selector helpers
 */
inline fun updateCookingStationFirmwareRevision(cookingStation: CookingStation, value: String?) =
    cookingStation.copy(characteristics = cookingStation.characteristics.copy(firmwareRevision = value))

/**
 * Like updateCookingStationFirmwareRevision, which writes firmwareRevision, each helper replaces one characteristics field,
 * and a null value clears it. This one writes hardwareRevision.
 */
inline fun updateCookingStationHardwareRevision(cookingStation: CookingStation, value: String?) =
    cookingStation.copy(characteristics = cookingStation.characteristics.copy(hardwareRevision = value))

/**
 * A successful serial number read passes true for shouldSaveDevices, so this value reaches
 * storage.
 */
inline fun updateCookingStationSerialNumber(cookingStation: CookingStation, value: String?) =
    cookingStation.copy(characteristics = cookingStation.characteristics.copy(serialNumber = value))

/**
 * Software revision reads always pass false for shouldSaveDevices, so this value is never saved by
 * updateDeviceAddress.
 */
inline fun updateCookingStationSoftwareRevision(cookingStation: CookingStation, value: String?) =
    cookingStation.copy(characteristics = cookingStation.characteristics.copy(softwareRevision = value))

/**
 * Returns the first station with the address, or null, together with a mutable copy of all
 * stations. Callers remove and re-add a station in that copy and then store it through
 * overviewState.copy.
 */
fun findDeviceByAddress(
    overviewState: OverviewState,
    deviceAddress: String,
): Pair<CookingStation?, MutableSet<CookingStation>> {
    val stations = overviewState.cookingStations.toMutableSet()
    val cookingStation = stations.firstOrNull { it.deviceAddress == deviceAddress }

    return cookingStation to stations
}

/**
 * Returns two effects. The first disconnects on the computation scheduler and completes without
 * emitting an action. The second reports that the device was removed.
 */
fun disconnectAndForgetDevice(
    deviceAddress: String,
): List<ObservableWrapper<AppAction>> {
    val observables: List<ObservableWrapper<AppAction>> = listOf(
        fromObservable(
            ComponentHolder.getInstance().bluetoothGateway
                .disconnect(deviceAddress)
                .subscribeOn(Schedulers.computation())
                .andThen(Observable.defer { Observable.empty<AppAction>() }),
        ),
        run {
            // This storage rewrite runs when disconnectAndForgetDevice is called during reducing,
            // before any effect runs; an address not in storage leaves the list as it was.
            loadSavedDevices()
                .removeElementByProperty(deviceAddress, SavedDevice::deviceAddress)
                .saveDevices()
            // Emits DidRemoveSavedDevice, which makes ReducerInvoker drop the device from
            // savedDevices and the overview stations.
            ObservableWrapper<Unit>(Unit)
                .map<AppAction> {
                    AppAction.DidRemoveSavedDevice(deviceAddress = deviceAddress)
                }
        },
    )
    return observables
}

/**
 * Opens firmware search for a station only when it is known and its isConnectPresent is true;
 * otherwise state is returned unchanged.
 */
fun showPairingRequest(state: AppState, deviceAddress: String): Pair<AppState, List<ObservableWrapper<AppAction>>> {
    val matchingDevice = state.overviewState!!.cookingStations.firstOrNull { it.deviceAddress == deviceAddress }
    matchingDevice ?: return state.copy() to listOf()
    return if (matchingDevice.isConnectPresent) {
        // Hides the scanner and shows firmware search with animation; requires an overview.
        val overviewState = state.overviewState!!.copy(
            scannerPresentState = ScannerPresentState.NOT_PRESENT,
            firmwareSearchPresentState = FirmwareSearchPresentState.SHOULD_SHOW_WITH_ANIM,
        )
        val characteristics = matchingDevice.characteristics
        // Precondition: software revision, serial number and hardware revision must all have been
        // read, because each !! throws on null.
        val deviceInfo = DeviceInfo(
            characteristics.softwareRevision!!,
            characteristics.serialNumber!!,
            characteristics.hardwareRevision!!,
        )
        // Starts a search for this address with no version name or download link yet,
        // shouldUpdateFirmware false and status NONE.
        val firmwareSearchState = FirmwareSearchState(
            deviceAddress,
            null,
            null,
            deviceInfo,
            false,
            FirmwareStatus.NONE,
        )
        // The scanner's connect flag is reset only if a scanner state exists.
        state.copy(
            overviewState = overviewState,
            scannerState = state.scannerState?.copy(isConnectPresent = false),
            firmwareSearchState = firmwareSearchState,
        ) to listOf()
    } else {
        state.copy() to listOf()
    }
}

/**
 * Handles connect-flow actions. connectState must be non-null on entry for every action, Reset
 * included, because its address is read first.
 */
fun reduceUserAction(action: AppAction.ConnectAction, state: AppState): Pair<AppState, List<ObservableWrapper<AppAction>>> {
    val deviceAddress = state.connectState!!.deviceAddress

    return when (val helpAction = action.action) {
        is HelpAction.StartConnect -> {
            // Builds the saved record from the connect state's address and ident number.
            val savedDevice = SavedDevice(
                deviceAddress = deviceAddress,
                identNumber = state.connectState!!.identNumber,
            )
            val (cookingStation, stations) = findDeviceByAddress(state.overviewState!!, savedDevice.deviceAddress)
            // Any existing station at this address is replaced by a new CookingStation built only
            // from the address and ident number.
            cookingStation?.let { stations.remove(cookingStation) }
            stations.add(
                CookingStation(
                    deviceAddress = savedDevice.deviceAddress,
                    identNumber = savedDevice.identNumber,
                ),
            )
            // Storage gets the full station set at once during reducing, then DidSaveDevice with
            // shouldConnect true makes ReducerInvoker add the device to savedDevices and try to
            // connect.
            val updatedDevices = stations.map { it.mapToSavedDevice() }
            val deviceState = state.copy(overviewState = state.overviewState!!.copy(cookingStations = stations))
            updatedDevices.saveDevices()
            return deviceState to listOf(
                ObservableWrapper<Unit>(Unit)
                    .map<AppAction> {
                        AppAction.DidSaveDevice(
                            savedDevice = savedDevice,
                            shouldConnect = true,
                        )
                    },
            )
        }
        is HelpAction.DidInitiateClose -> {
            // A close that continues to firmware search is handled entirely by showPairingRequest.
            if (helpAction.proceedToFirmwareSearch) {
                showPairingRequest(state, deviceAddress)
            } else {
                // The device is forgotten only when the back button closed the flow after it left
                // its initial stage; with no connectState this is false.
                val isDeviceSaved = state.connectState?.let { !it.isInitial && helpAction.triggeredByBackButton } ?: false
                // Example: back pressed while isConnecting is true gives false, so the scanner
                // keeps its present state; any non-back close, or back while not connecting, hides
                // it.
                val shouldClosePresentScreen = !helpAction.triggeredByBackButton || state.connectState?.isConnecting != true

                val overviewScannningProgressState = when (shouldClosePresentScreen) {
                    true -> ScannerPresentState.NOT_PRESENT
                    false -> state.overviewState!!.scannerPresentState
                }

                // Requires a scanner state; it clears the nearby devices list and the connect flag
                // whether or not the scanner is hidden.
                val scannerState = state.scannerState!!.copy(nearbyDevices = listOf(), isConnectPresent = false)

                val deviceState = state.copy(
                    overviewState = state.overviewState!!.copy(
                        scannerPresentState = overviewScannningProgressState,
                    ),
                    scannerState = scannerState,
                )
                // When the device is forgotten, its storage removal happens during this call.
                val savedDevices = when (isDeviceSaved) {
                    true -> disconnectAndForgetDevice(deviceAddress)
                    false -> listOf()
                }
                return deviceState to savedDevices
            }
        }
        is HelpAction.Reset -> state.copy(connectState = null) to listOf()
        else -> state.copy() to listOf()
    }
}

/**
 * Applies a read characteristic value to the matching cooking station
 */
fun updateDeviceAddress(
    deviceAddress: String,
    state: AppState,
    identNumber: String?,
    selector: (CookingStation, String?) -> CookingStation,
    shouldSaveDevices: Boolean,
): Pair<AppState, List<ObservableWrapper<AppAction>>> {
    // The identNumber argument is the value that the selector writes; an unknown address leaves
    // the stations unchanged.
    val (matchingDevice, stations) = findDeviceByAddress(state.overviewState!!, deviceAddress)
    matchingDevice?.let {
        stations.remove(matchingDevice)
        stations.add(selector(matchingDevice, identNumber))
    }
    // The replaced station, or null when no station had this address.
    val updatedDevice = stations.firstOrNull { it.deviceAddress == deviceAddress }

    // True only when the connect dialog targets this address and this update turned the station's
    // isConnectPresent from false to true; the dialog then moves to ConnectStage.CONNECTED.
    val readyForInstallation = state.connectState?.deviceAddress == deviceAddress &&
        matchingDevice != null &&
        !matchingDevice.isConnectPresent &&
        updatedDevice != null &&
        updatedDevice.isConnectPresent

    // When the my-device screen shows this station, it gets the updated copy so both views agree.
    val alreadyConnected = matchingDevice != null &&
        state.myDeviceState?.cookingStation?.deviceAddress == deviceAddress
    val overviewState = state.overviewState!!.copy(cookingStations = stations)
    val dialogState = when {
        readyForInstallation -> state.connectState?.copy(
            connectStage = ConnectStage.CONNECTED,
        )
        else -> state.connectState?.copy()
    }
    val myDeviceState = when {
        alreadyConnected -> state.myDeviceState?.copy(cookingStation = updatedDevice!!)
        else -> state.myDeviceState?.copy()
    }
    val deviceState = state.copy(
        overviewState = overviewState,
        myDeviceState = myDeviceState,
        connectState = dialogState,
    )

    // Saves only when the caller asked and a station matched. Storage is written here, and
    // DidSaveDevice with shouldConnect false updates savedDevices without starting a new
    // connection.
    val uiEffects = if (shouldSaveDevices && updatedDevice != null) {
        stations
            .map { it.mapToSavedDevice() }
            .saveDevices()

        listOf<ObservableWrapper<AppAction>>(
            ObservableWrapper<Unit>(Unit)
                .map<AppAction> {
                    AppAction.DidSaveDevice(
                        updatedDevice.mapToSavedDevice(),
                        false,
                    )
                },
        )
    } else {
        listOf<ObservableWrapper<AppAction>>()
    }

    return deviceState to uiEffects
}

/**
 * Connect the device addresses
 */
fun connectDevices(
    state: AppState,
    isAppInForeground: Boolean,
    devices: Set<SavedDevice>,
    bleState: DiscoveryState,
): List<ObservableWrapper<AppAction>> {
    // Compares the passed values with the stored state. Example: DidUpdateAppState moving to the
    // foreground passes a different isAppInForeground, so this is false.
    val noStateChange = state.isAppInForeground == isAppInForeground &&
        state.savedDevices == devices &&
        state.bleState == bleState
    // Connecting also needs the foreground, a READY state and at least one device; otherwise no
    // effect is returned.
    val notWaitingOnObservers =
        !isAppInForeground || bleState != DiscoveryState.READY || devices.isEmpty()

    return when (noStateChange || notWaitingOnObservers) {
        true -> listOf()
        false -> {
            // A single effect asks the gateway to connect every address on the computation
            // scheduler and emits no action.
            val observables: List<ObservableWrapper<AppAction>> = listOf(
                fromObservable(
                    ComponentHolder.getInstance().bluetoothGateway
                        .connectDevices(
                            devices.map { it.deviceAddress },
                        )
                        .subscribeOn(Schedulers.computation())
                        .andThen(Observable.defer { Observable.empty<AppAction>() }),
                ),
            )
            return observables
        }
    }
}

/**
 * READY and any state not listed map to NONE. Example: UNKNOWN, set when the app goes to the
 * background, clears the error.
 */
fun DiscoveryState.toErrorReason(): BluetoothError =
    when (this) {
        DiscoveryState.READY -> BluetoothError.NONE
        DiscoveryState.BLUETOOTH_NOT_ENABLED -> BluetoothError.BLUETOOTH_NOT_ENABLED
        DiscoveryState.LOCATION_NOT_ENABLED -> BluetoothError.LOCATION_NOT_ENABLED
        DiscoveryState.LOCATION_PERMISSION_NOT_GRANTED ->
            BluetoothError.LOCATION_PERMISSION_NOT_GRANTED
        else -> BluetoothError.NONE
    }

/**
 * The retry prompt stays visible only while an error is present and it is already shown.
 */
fun BluetoothError.shouldShowRetry(state: AppState): Boolean {
    return !this.isNone() && state.overviewState?.isRetryVisible == true
}

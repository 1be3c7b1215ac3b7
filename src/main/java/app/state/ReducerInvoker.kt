/*
 * Turns each AppAction into a new AppState plus a list of effects, using a single when over the
 * action type. Saved-device, Bluetooth readiness, device connection, characteristic read, splash,
 * onboarding and overview actions are handled here, and scanner, connect, firmware search and
 * my-device actions go to the reduce functions in DeviceReducer.kt. Effects are ObservableWrapper
 * values that emit later AppActions or nothing. The readiness and device-connection streams are
 * tagged with CancellationId.BleState and BleDevices, so going to the background can cancel them.
 * A new connection starts four characteristic reads, and their DidRead results are merged back
 * through updateDeviceAddress.
 */
package app.state

import app.ble.gatt.Endpoint as CharacteristicRead
import app.ble.gatt.NonEmptyUtf8Parser as FirmwareRevisionParser
import app.ble.gatt.NonEmptyUtf8Parser as HardwareRevisionParser
import app.ble.gatt.NonEmptyUtf8Parser as SerialNumberParser
import app.ble.connection.ReadinessState as DiscoveryState
import app.ble.connection.ExtendedConnectionState
import app.ble.connection.DiscoveryState as ServiceDiscoveryState
import app.ble.gatt.BleCharacteristic
import app.bluetooth.util.ObservableWrapper
import app.bluetooth.util.cancel
import app.bluetooth.util.cancellable
import app.bluetooth.util.disconnectAllDevices
import app.bluetooth.util.toEffect as fromObservable
import app.bluetooth.util.toEffect as fromSingle
import app.bluetooth.util.loadSavedDevices
import app.bluetooth.util.mapToCookingStationsSet
import app.bluetooth.util.mapToSavedDevice
import app.bluetooth.util.observeDeviceAddresses as observeBleDeviceWithState
import app.bluetooth.util.observeBleState
import app.bluetooth.util.readSoftwareRevision
import app.bluetooth.util.removeElementByProperty as removeByProperty
import app.store.result.Result
import app.ble.connection.ConnectionState
import app.cooking.station.state.CookingStation
import app.cooking.station.state.FirmwareSearchPresentState
import app.cooking.station.state.CookingStationAction as OverviewEvent
import app.cooking.station.state.OverviewState
import app.cooking.station.state.ScannerPresentState
import app.di.ComponentHolder
import app.firmware.update.FirmwareUpdateEvent
import app.help.connect.ConnectStage
import app.help.connect.FinishState as FinishMode
import app.help.state.ScannerState
import app.error.BluetoothError
import app.onboarding.location.LocationEvent
import app.onboarding.location.OnboardingState
import app.splash.StartScreen
import app.splash.SplashAction as SplashEvent
import app.splash.SplashState
import app.mydevice.MyDeviceState
import app.storage.SavedDevice
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state of its own; every result is derived from the state and action passed in.
 */
object ReducerInvoker : (AppState, AppAction) -> Pair<AppState, List<ObservableWrapper<out AppAction>>> {

    /**
     * The when has no else branch, so every AppAction subtype must have a case here for it to
     * compile.
     */
    override fun invoke(state: AppState, action: AppAction): Pair<AppState, List<ObservableWrapper<out AppAction>>> {
        return when (action) {
            is AppAction.DidSaveDevice -> {
                // Replaces any saved device with the same address, so each address appears at most
                // once.
                val savedDevices = state.savedDevices.toMutableSet()
                val oldDevice = savedDevices.firstOrNull { it.deviceAddress == action.savedDevice.deviceAddress }
                savedDevices.remove(oldDevice)
                savedDevices.add(action.savedDevice)
                state.copy(savedDevices = savedDevices) to when {
                    // connectDevices compares the new set with the stored one, so saving an
                    // identical record again starts no connection.
                    action.shouldConnect -> connectDevices(state, state.isAppInForeground, savedDevices, state.bleState)
                    else -> listOf()
                }
            }
            is AppAction.DidLoadSavedDevices -> when {

                // For when we're splashing, just populate the view model until we're ready to show
                state.overviewState == null -> state.copy(savedDevices = action.savedDevices.toSet()) to listOf()
                else -> {
                    // Stations already in the overview keep their connection data but take their
                    // ident number and characteristics from storage; stored devices not yet shown
                    // are added as built.
                    val mappedDevices = action.savedDevices.mapToCookingStationsSet()
                        .map { cookingStation ->
                            state.overviewState!!
                                .cookingStations
                                .firstOrNull { it.deviceAddress == cookingStation.deviceAddress }
                                ?.let { updatedDevice ->
                                    updatedDevice.copy(
                                        identNumber = cookingStation.identNumber,
                                        characteristics = cookingStation.characteristics,
                                    )
                                }
                                ?: cookingStation
                        }

                    val savedDevicesSet = action.savedDevices.toSet()
                    val overviewState = state.overviewState!!
                        .copy(
                            isCookingStationsLoaded = true,
                            cookingStations = mappedDevices.toSet(),
                        )
                    val newState = state.copy(
                        overviewState = overviewState,
                        savedDevices = savedDevicesSet,
                    )
                    // The loaded set is compared with the old savedDevices, so connections start
                    // only when storage differs or another condition changed.
                    newState to connectDevices(state, state.isAppInForeground, action.savedDevices.toSet(), state.bleState)
                }
            }
            is AppAction.DidRemoveSavedDevice -> {
                // Before the overview exists, only savedDevices is filtered.
                if (state.overviewState == null) {
                    state.copy(
                        savedDevices = state.savedDevices.removeByProperty(action.deviceAddress, SavedDevice::deviceAddress),
                    ) to listOf()
                } else {
                    val stations = state.overviewState!!.cookingStations
                        .removeByProperty(action.deviceAddress, CookingStation::deviceAddress)
                    // savedDevices is rebuilt from the remaining stations rather than filtered, so
                    // it matches the overview.
                    val savedDevices = stations.map { it.mapToSavedDevice() }.toSet()
                    state.copy(
                        overviewState = state.overviewState!!.copy(cookingStations = stations),
                        savedDevices = savedDevices,
                    ) to listOf()
                }
            }
            is AppAction.DidReceiveConnectionError -> {
                val failure = action.failure
                // A retryable failure during an active connect flow counts as a retry and sets no
                // overview error.
                val isRetryingConnection = state.connectState != null && failure.isRetryable
                val cookingStation = state.overviewState
                    ?.cookingStations
                    ?.firstOrNull { it.deviceAddress == failure.deviceAddress }
                // DEVICE_INVALID is shown only for a station known to the overview when the error
                // is not being retried.
                val overviewState = if (!isRetryingConnection && cookingStation != null) {
                    state.overviewState?.copy(error = BluetoothError.DEVICE_INVALID)
                } else {
                    state.overviewState?.copy()
                }
                // Retryable failures send the dialog back to INITIAL without finishing; others
                // keep the stage and finish the connect flow, closing the scanner.
                val connectState = state.connectState?.copy(
                    connectStage = if (failure.isRetryable) ConnectStage.INITIAL else state.connectState!!.connectStage,
                    finishState = if (failure.isRetryable) {
                        FinishMode.DONT_FINISH
                    } else {
                        FinishMode.FINISH_CONNECT_AND_CLOSE_SCANNER
                    },
                )
                // Every connection error disconnects the device and removes it from saved storage,
                // retryable or not. disconnectAndForgetDevice writes that storage while reducing.
                state.copy(
                    overviewState = overviewState,
                    connectState = connectState,
                ) to disconnectAndForgetDevice(failure.deviceAddress)
            }
            is AppAction.DidFinishSideEffect -> {
                // Finished effects need no state change.
                state.copy() to listOf()
            }
            is AppAction.DefaultAction, is AppAction.IdleAction, is AppAction.DidReceiveLogConnectionError -> {
                // These actions are accepted without any state change or effect.
                state.copy() to listOf()
            }
            is AppAction.DidReadSoftwareRevision -> when (val result = action.result) {
                is Result.Error -> updateDeviceAddress(action.deviceAddress, state, null, ::updateCookingStationSoftwareRevision, false)
                is Result.Value -> updateDeviceAddress(action.deviceAddress, state, result.value, ::updateCookingStationSoftwareRevision, false)
            }
            is AppAction.DidReadFirmwareRevision -> when (val result = action.result) {
                is Result.Error -> updateDeviceAddress(action.deviceAddress, state, null, ::updateCookingStationFirmwareRevision, false)
                is Result.Value -> updateDeviceAddress(action.deviceAddress, state, result.value, ::updateCookingStationFirmwareRevision, false)
            }
            is AppAction.DidReadHardwareRevision -> when (val result = action.result) {
                is Result.Error -> updateDeviceAddress(action.deviceAddress, state, null, ::updateCookingStationHardwareRevision, false)
                is Result.Value -> updateDeviceAddress(action.deviceAddress, state, result.value, ::updateCookingStationHardwareRevision, true)
            }
            is AppAction.DidReadSerialNumber -> when (val result = action.result) {
                is Result.Error -> updateDeviceAddress(action.deviceAddress, state, null, ::updateCookingStationSerialNumber, false)
                is Result.Value -> updateDeviceAddress(action.deviceAddress, state, result.value, ::updateCookingStationSerialNumber, true)
            }
            is AppAction.DidUpdateAppState -> {
                val isAppInForeground = action.isAppInForeground
                // In the background the readiness state is forgotten, so the next foreground
                // readiness update counts as a change.
                val bleState = if (isAppInForeground) state.bleState else DiscoveryState.UNKNOWN
                val overviewState = state.overviewState?.copy(
                    error = if (isAppInForeground) {
                        state.overviewState!!.error
                    } else {
                        // UNKNOWN maps to NONE, so any error is cleared in the background.
                        DiscoveryState.UNKNOWN.toErrorReason()
                    },
                )
                val newState = state.copy(
                    overviewState = overviewState,
                    bleState = bleState,
                    isAppInForeground = isAppInForeground,
                )
                val effects: List<ObservableWrapper<AppAction>> = if (isAppInForeground) {
                    // Uses the old state with the new foreground flag, so returning to the
                    // foreground reconnects saved devices when BLE is READY.
                    val reconnects = connectDevices(state, isAppInForeground, state.savedDevices, state.bleState)
                        .toMutableList()
                    // Reloads storage only once the overview exists; Single.just evaluates
                    // loadSavedDevices during this reduce call.
                    if (state.overviewState != null) {
                        reconnects.add(
                            fromSingle(
                                Single.just(loadSavedDevices()).map<AppAction>(AppAction::DidLoadSavedDevices),
                            ),
                        )
                    }
                    reconnects
                } else {
                    // Going to the background cancels the readiness stream, disconnects every
                    // device, then cancels the device-connection stream.
                    listOf(
                        ObservableWrapper.cancel(CancellationId.BleState),
                        ObservableWrapper.fromCompletable(disconnectAllDevices()),
                        ObservableWrapper.cancel(CancellationId.BleDevices),
                    )
                }
                newState to effects
            }
            is AppAction.ObserveBleState -> {
                // Starts the readiness stream, delivered on the main thread and tagged so that
                // backgrounding can cancel it.
                state.copy() to listOf(
                    fromObservable(
                        observeBleState()
                            .observeOn(AndroidSchedulers.mainThread())
                            .map<AppAction>(AppAction::DidUpdateBleState),
                    ).cancellable(CancellationId.BleState),
                )
            }
            is AppAction.DidUpdateBleState -> {
                val bleState = action.bleState
                // In the background only bleState is stored; no error is shown and no connection
                // change is made.
                if (!state.isAppInForeground) {
                    state.copy(bleState = bleState) to listOf()
                } else {
                    // shouldShowRetry reads the old overview, so the retry prompt can only stay
                    // visible, never appear here.
                    val error = bleState.toErrorReason()
                    val overviewState = state.overviewState?.copy(
                        isRetryVisible = error.shouldShowRetry(state),
                        error = error,
                    )
                    val newState = state.copy(
                        overviewState = overviewState,
                        bleState = bleState,
                    )
                    val effects: List<ObservableWrapper<AppAction>> = when (bleState) {
                        // Passing the old state means a change to READY counts as new. Example:
                        // BLUETOOTH_NOT_ENABLED, then READY, in the foreground with saved devices,
                        // starts connecting.
                        DiscoveryState.READY -> connectDevices(state, state.isAppInForeground, state.savedDevices, bleState)
                        // Bluetooth off or missing permission changes nothing further; any other
                        // non-ready state, such as LOCATION_NOT_ENABLED, disconnects every device.
                        DiscoveryState.BLUETOOTH_NOT_ENABLED,
                        DiscoveryState.LOCATION_PERMISSION_NOT_GRANTED -> listOf()
                        else -> listOf(
                            fromObservable(
                                disconnectAllDevices()
                                    .andThen(Observable.defer { Observable.empty<AppAction>() }),
                            ),
                        )
                    }
                    newState to effects
                }
            }
            is AppAction.ObserveBleDevices -> {
                // Starts the device connection stream, tagged so backgrounding can cancel it.
                state.copy() to listOf(
                    fromObservable(
                        observeBleDeviceWithState(null, true)
                            .map<AppAction> { AppAction.DidUpdateBleDeviceConnectionState(it) },
                    ).cancellable(CancellationId.BleDevices),
                )
            }
            is AppAction.DidUpdateBleDeviceConnectionState -> {
                val disconnected = ConnectionState.DISCONNECTED
                // Updates are ignored in the background or before the overview exists.
                if (state.isAppInForeground && state.overviewState != null) {
                    val effects = mutableListOf<ObservableWrapper<AppAction>>()
                    val deviceAddress = action.device.deviceAddress
                    val (cookingStation, stations) = findDeviceByAddress(state.overviewState!!, deviceAddress)
                    val device = action.device
                    // A connected station whose services are not discovered counts as disconnected
                    val connectionState = if (cookingStation?.connectionState == ConnectionState.CONNECTED &&
                        device.bleDeviceConnectionState == ExtendedConnectionState.CONNECTED &&
                        device.serviceDiscoveryState == ServiceDiscoveryState.NOT_DISCOVERED
                    ) {
                        disconnected
                    } else {
                        // Otherwise the station takes the device's extended state, with
                        // disconnecting treated as disconnected.
                        when (device.extendedState) {
                            ExtendedConnectionState.CONNECTING -> ConnectionState.CONNECTING
                            ExtendedConnectionState.CONNECTED -> ConnectionState.CONNECTED
                            ExtendedConnectionState.DISCONNECTED, ExtendedConnectionState.DISCONNECTING -> disconnected
                        }
                    }
                    if (cookingStation != null) {
                        stations.remove(cookingStation)
                        // Revision values are cleared once the station disconnects
                        val characteristics = if (connectionState == disconnected) {
                            cookingStation.characteristics.copy(softwareRevision = null, firmwareRevision = null)
                        } else {
                            cookingStation.characteristics.copy()
                        }
                        stations.add(
                            cookingStation.copy(
                                deviceConnectionState = connectionState,
                                characteristics = characteristics,
                            ),
                        )
                    }
                    // True only on a change into CONNECTED for a known station, so repeated
                    // CONNECTED updates do not read again.
                    val didConnect = cookingStation != null &&
                        connectionState == ConnectionState.CONNECTED &&
                        connectionState != cookingStation.connectionState
                    // Device information is read once a station has just connected
                    if (didConnect) {
                        // Software revision comes from a helper; the next three reads go through
                        // the gateway on the computation scheduler. Each result returns as a
                        // DidRead action for this address, and only hardware revision and serial
                        // number values are saved.
                        effects.add(
                            fromSingle(
                                readSoftwareRevision(deviceAddress)
                                    .map<AppAction> { AppAction.DidReadSoftwareRevision(deviceAddress, it) },
                            ),
                        )
                        effects.add(
                            fromSingle(
                                ComponentHolder.getInstance().bluetoothGateway
                                    .read(
                                        CharacteristicRead(
                                            deviceAddress,
                                            BleCharacteristic.FIRMWARE_REVISION,
                                            FirmwareRevisionParser,
                                            errorFallbackValue = "",
                                        ),
                                    )
                                    .subscribeOn(Schedulers.computation())
                                    .map<AppAction> { AppAction.DidReadFirmwareRevision(deviceAddress, it) },
                            ),
                        )
                        effects.add(
                            fromSingle(
                                ComponentHolder.getInstance().bluetoothGateway
                                    .read(
                                        CharacteristicRead(
                                            deviceAddress,
                                            BleCharacteristic.SERIAL_NUMBER,
                                            SerialNumberParser,
                                            errorFallbackValue = "",
                                        ),
                                    )
                                    .subscribeOn(Schedulers.computation())
                                    .map<AppAction> { AppAction.DidReadSerialNumber(deviceAddress, it) },
                            ),
                        )
                        effects.add(
                            fromSingle(
                                ComponentHolder.getInstance().bluetoothGateway
                                    .read(
                                        CharacteristicRead(
                                            deviceAddress,
                                            BleCharacteristic.HARDWARE_REVISION,
                                            HardwareRevisionParser,
                                            errorFallbackValue = "",
                                        ),
                                    )
                                    .subscribeOn(Schedulers.computation())
                                    .map<AppAction> { AppAction.DidReadHardwareRevision(deviceAddress, it) },
                            ),
                        )
                    }
                    // An update for an unknown address still copies the station set unchanged.
                    val overviewState = state.overviewState!!.copy(cookingStations = stations)
                    val myDeviceState = if (cookingStation != null &&
                        state.myDeviceState?.cookingStation?.deviceAddress == cookingStation.deviceAddress
                    ) {
                        // first always finds the station because it was re-added above.
                        state.myDeviceState?.copy(cookingStation = stations.first { it.deviceAddress == deviceAddress })
                    } else {
                        state.myDeviceState?.copy()
                    }
                    state.copy(
                        overviewState = overviewState,
                        myDeviceState = myDeviceState,
                    ) to effects
                } else {
                    state.copy() to listOf()
                }
            }
            is AppAction.ClearSubstatesCancelledByError -> {
                // Runs when an error ends the open flows: it hides the scanner and firmware search
                // and stores the new readiness state and error.
                val error = action.bleState.toErrorReason()
                val bleState = action.bleState
                val overviewState = state.overviewState?.copy(
                    scannerPresentState = ScannerPresentState.NOT_PRESENT,
                    firmwareSearchPresentState = FirmwareSearchPresentState.NOT_PRESENT,
                    isRetryVisible = error.shouldShowRetry(state),
                    error = error,
                )
                val newState = state.copy(
                    overviewState = overviewState,
                    bleState = bleState,
                )
                // An open connect flow has its device disconnected and forgotten, with storage
                // rewritten during this call; connectState itself is kept.
                val effects = state.connectState?.let { disconnectAndForgetDevice(it.deviceAddress) } ?: listOf()
                newState to effects
            }
            is AppAction.SplashAction -> when (action.action) {
                is SplashEvent.FinishAction -> {
                    // Finishing the splash sets LAST_USED as the start screen and starts a new
                    // onboarding.
                    state.copy(
                        splashState = state.splashState.withStartScreen(StartScreen.LAST_USED),
                        onboardingState = OnboardingState(),
                    ) to listOf()
                }
                is SplashEvent.SkipAction -> {
                    // Skipping replaces any overview with a new one on the device list.
                    val error = state.bleState.toErrorReason()
                    val splashState = state.splashState.withStartScreen(StartScreen.DEVICE_LIST)
                    // Stations already shown are reused; otherwise they are built from
                    // savedDevices.
                    val cookingStations = if (!state.overviewState?.cookingStations.isNullOrEmpty()) {
                        state.overviewState!!.cookingStations
                    } else {
                        state.savedDevices.mapToCookingStationsSet()
                    }
                    // Uses the old overview, so with none yet the retry prompt is hidden.
                    val isRetryVisible = error.shouldShowRetry(state)
                    val newState = state.copy(
                        splashState = splashState,
                        overviewState = OverviewState(
                            cookingStations = cookingStations,
                            isRetryVisible = isRetryVisible,
                            error = error,
                        ),
                    )
                    // Storage is reloaded only in the foreground, and that reload starts
                    // connections.
                    val effects: List<ObservableWrapper<AppAction>> = if (state.isAppInForeground) {
                        listOf(
                            fromSingle(
                                Single.just(loadSavedDevices()).map<AppAction>(AppAction::DidLoadSavedDevices),
                            ),
                        )
                    } else {
                        listOf()
                    }
                    newState to effects
                }
                is SplashEvent.ReadyAction -> {
                    // ReadyAction resets the splash to a new SplashState.
                    state.copy(splashState = SplashState()) to listOf()
                }
                else -> state.copy() to listOf()
            }
            is AppAction.OnboardingAction -> when (action.action) {
                is LocationEvent.Resume -> {
                    // Builds a new overview from savedDevices and marks it present; requires an
                    // onboarding state.
                    val stations = state.savedDevices.mapToCookingStationsSet()
                    val overviewState = OverviewState(cookingStations = stations)
                    val newState = state.copy(
                        overviewState = overviewState,
                        onboardingState = state.onboardingState!!.copy(isOverviewPresent = true),
                    )
                    // As in SkipAction, storage is reloaded only in the foreground.
                    val effects: List<ObservableWrapper<AppAction>> = if (state.isAppInForeground) {
                        listOf(
                            fromSingle(
                                Single.just(loadSavedDevices()).map<AppAction>(AppAction::DidLoadSavedDevices),
                            ),
                        )
                    } else {
                        listOf()
                    }
                    newState to effects
                }
                is LocationEvent.Finish -> state.copy(onboardingState = null) to listOf()
                else -> state.copy() to listOf()
            }
            is AppAction.OverviewAction -> when (val event = action.action) {
                is OverviewEvent.DidTapUpdate -> showPairingRequest(state, event.deviceAddress)
                is OverviewEvent.DidTapDetails -> {
                    // Precondition: the tapped address must be in the overview, because first
                    // throws otherwise.
                    val overviewState = state.overviewState!!.copy(isMyDevicePresent = true)
                    val cookingStation = state.overviewState!!.cookingStations
                        .first { it.deviceAddress == event.deviceAddress }
                    state.copy(
                        overviewState = overviewState,
                        myDeviceState = MyDeviceState(cookingStation),
                    ) to listOf()
                }
                is OverviewEvent.DidInitiateScan -> {
                    // The scanner starts with the addresses already shown, which marks them as
                    // known.
                    val deviceAddresses = state.overviewState!!.cookingStations.map { it.deviceAddress }
                    state.copy(
                        overviewState = state.overviewState!!.copy(
                            scannerPresentState = if (event.animated) {
                                ScannerPresentState.SHOULD_SHOW_WITH_ANIM
                            } else {
                                ScannerPresentState.SHOULD_SHOW_WITHOUT_ANIM
                            },
                        ),
                        scannerState = ScannerState(knownDeviceAddresses = deviceAddresses),
                    ) to listOf()
                }
                else -> state.copy() to listOf()
            }
            is AppAction.ScannerAction -> reduceScannerAction(action, state)
            is AppAction.ConnectAction -> reduceUserAction(action, state)
            is AppAction.FirmwareSearchAction -> reduceFirmwareSearchAction(action, state)
            is AppAction.FirmwareUpdateAction -> when (action.action) {
                is FirmwareUpdateEvent.Abort -> state.copy(firmwareUpdateState = null) to listOf()
                else -> state.copy() to listOf()
            }
            is AppAction.MyDeviceAction -> reduceMyDeviceAction(action, state)
        }
    }
}

/*
 * Turns each app action into log output without changing app state: the reducer returns a copy of
 * the incoming state plus a list of effects that write to Timber when subscribed. Every action is
 * routed to one of three helpers. logReceived prints the action's class name and a label.
 * logResult branches on a Result value or error. logError always adds a logWork effect next to the
 * Timber error. Device context for errors and notifications comes from the overview's cooking
 * stations and the firmware update state, read at reduce time.
 */
package app.device.log

import app.ble.connection.ConnectionState
import app.state.AppAction
import app.state.AppState
import app.mydevice.DeviceAction
import app.firmware.update.FirmwareUpdateEvent
import app.firmware.update.FirmwareWriteState
import app.firmware.update.FlowControlState
import firmware.update.reducer.FirmwareAction as HelpEvent
import app.webview.state.MoreAction
import app.onboarding.location.LocationEvent
import app.cooking.station.state.CookingStationAction as OverviewEvent
import app.help.state.ScannerEvent
import app.help.connect.HelpAction
import app.state.firmware.FirmwareAction
import app.webview.WebViewAction as WebViewLoadAction
import app.bluetooth.util.ObservableWrapper as Effect
import app.bluetooth.util.logWork
import app.store.result.Result
import app.bluetooth.util.toEffect as wrapObservable
import io.reactivex.Observable
import timber.log.Timber

/**
 * Stateless singleton, so the reducer can be shared and called from any thread that holds an
 * AppState.
 */
object StateLogger {

    /**
     * Exposed as a plain field so Java callers can read it. Branches pass a notification flag to
     * the helpers: retryable connection errors, flow control not READY_FOR_UPDATE, failed flow
     * control updates, firmware timeouts, unexpected shutdowns and revision mismatches. The flag
     * makes the helpers add a logWork effect.
     */
    @JvmField
    val reducer: (AppState, AppAction) -> Pair<AppState, List<Effect<out AppAction>>> = { state, action ->
        when (action) {
            is AppAction.DidReadSoftwareRevision -> logResult(
                state,
                action,
                action.deviceAddress,
                action.softwareRevisionResult,
                errorLabel = { "software revision for device address ${action.deviceAddress}" },
                valueLabel = { "software revision read from ${action.deviceAddress}" }
            )
            is AppAction.DidReadFirmwareRevision -> logResult(
                state,
                action,
                action.deviceAddress,
                action.firmwareRevisionResult,
                errorLabel = { "firmware revision for device address ${action.deviceAddress}" },
                valueLabel = { "firmware revision read from ${action.deviceAddress}" }
            )
            is AppAction.DidReadSerialNumber -> {
                // The state from this call is discarded; only its Timber effect is kept and placed
                // before the result's effects.
                val (_, receivedEffects) = logReceived(state, action)
                // Uses the state returned by logResult. A successful serial number read therefore
                // yields two debug effects: the plain receipt and the one carrying the value.
                logResult(
                    state,
                    action,
                    action.deviceAddress,
                    action.serialNumberResult,
                    errorLabel = { "serial number for device address ${action.deviceAddress}" },
                    valueLabel = { "serial number read from ${action.deviceAddress}" }
                ).let { (newState, effects) -> newState to receivedEffects + effects }
            }
            is AppAction.DidReadHardwareRevision -> logResult(
                state,
                action,
                action.deviceAddress,
                action.hardwareRevisionResult,
                errorLabel = { "hardware revision for device address ${action.deviceAddress}" },
                valueLabel = { "hardware revision read from ${action.deviceAddress}" }
            )
            is AppAction.DidReceiveLogConnectionError -> logError(
                message = "Received ${action.logConnectionError.errorName} for AppAction.HandleHandledConnectionError",
                errorDeviceParams = LoggingParams(
                    getCookingStation(state, action.logConnectionError.deviceAddress),
                    getConnectedCount(state),
                    getAllFirmwareRevisions(state)
                ),
                throwable = action.logConnectionError.throwable,
                state = state,
                showNotification = action.logConnectionError.isRetryable
            )
            is AppAction.SplashAction -> logReceived(
                state, action.action, { "SPLASH" }
            )
            is AppAction.OnboardingAction -> logReceived(
                state,
                action.action,
                if (action.action is LocationEvent.Finish) ({ "ONBOARDING_NULLED" }) else ({ "ONBOARDING" })
            )
            is AppAction.OverviewAction -> {
                // nested events are logged by their innermost action
                var loggedAction: Any = action.action
                // The label is chosen together with the innermost action. Suffixes ending in
                // _NULLED mark the idle, clear or reset variants at each nesting level.
                val stateLabel: () -> String = when (action.action) {
                    is OverviewEvent.Help -> {
                        // Help wraps a HelpEvent, so the inner event's class name is what gets
                        // logged.
                        loggedAction = action.action.action
                        // IdleAction is the only HelpEvent that gets the _NULLED label here.
                        if (action.action.action is HelpEvent.IdleAction) ({ "OVERVIEW_HELP_NULLED" }) else ({ "OVERVIEW_HELP" })
                    }
                    is OverviewEvent.More -> {
                        // More wraps a MoreAction; a WebView inside it is unwrapped one level
                        // further below.
                        loggedAction = action.action.action
                        // Branch order matters only for the labels. ClearAction and any MoreAction
                        // other than WebView keep the MoreAction as the logged action.
                        when (action.action.action) {
                            is MoreAction.WebView -> {
                                // Three levels deep: OverviewAction, then More, then WebView, then
                                // the WebView load action that is finally logged.
                                loggedAction = action.action.action.action
                                // Only ResetAction is marked as nulled; every other load action
                                // logs as WEBVIEW.
                                if (action.action.action.action is WebViewLoadAction.ResetAction) ({ "WEBVIEW_NULLED" }) else ({ "WEBVIEW" })
                            }
                            is MoreAction.ClearAction -> ({ "MORE_NULLED" })
                            else -> ({ "MORE" })
                        }
                    }
                    else -> ({ "OVERVIEW" })
                }
                // The label lambda is invoked right away inside logReceived, so the message text
                // is fixed at reduce time.
                logReceived(state, loggedAction, stateLabel)
            }
            is AppAction.ScannerAction -> when (action.action) {
                is ScannerEvent.HandleScanError -> logError(
                    message = "Received ScannerAction.HandleScanError with error ${action.action.error.message}",
                    errorDeviceParams = LoggingParams(null, getConnectedCount(state), getAllFirmwareRevisions(state)),
                    throwable = action.action.error,
                    state = state,
                    showNotification = false
                )
                else -> {
                    // nested events are logged by their innermost action
                    var loggedAction: Any = action.action
                    // Scan errors never reach this point; they were routed to logError above with
                    // no device, because no address is known for a scan failure.
                    val stateLabel: () -> String = when (action.action) {
                        is ScannerEvent.Back -> ({ "SCANNER_NULLED" })
                        is ScannerEvent.Help -> {
                            // Same unwrapping as the overview Help branch, but with the
                            // HELP/HELP_NULLED labels.
                            loggedAction = action.action.action
                            // Back is labelled SCANNER_NULLED one line up, while IdleAction inside
                            // Help becomes HELP_NULLED.
                            if (action.action.action is HelpEvent.IdleAction) ({ "HELP_NULLED" }) else ({ "HELP" })
                        }
                        else -> ({ "SCANNER" })
                    }
                    // No LoggingParams are passed, and showNotification stays false, so scanner
                    // events only produce a debug effect.
                    logReceived(state, loggedAction, stateLabel)
                }
            }
            is AppAction.ConnectAction -> logReceived(
                state,
                action.action,
                if (action.action is HelpAction.Reset) ({ "CONNECT_NULLED" }) else ({ "CONNECT" })
            )
            is AppAction.FirmwareSearchAction -> logReceived(
                state,
                action.actionFirmwareSearch,
                if (action.actionFirmwareSearch is FirmwareAction.NoOp) ({ "FIRMWARE_SEARCH_NULLED" }) else ({ "FIRMWARE_SEARCH" })
            )
            is AppAction.FirmwareUpdateAction -> when (action.actionFirmwareUpdate) {

                is FirmwareUpdateEvent.DidDownloadFirmware -> logResult(
                    state,
                    action.actionFirmwareUpdate,
                    state.firmwareUpdateState?.deviceAddress,
                    action.actionFirmwareUpdate.result,
                    isValueError = false
                )

                is FirmwareUpdateEvent.DidReadFlowControlState -> logResult(
                    state,
                    action.actionFirmwareUpdate,
                    state.firmwareUpdateState?.deviceAddress,
                    action.actionFirmwareUpdate.result,
                    isUnexpectedError = when (val result = action.actionFirmwareUpdate.result) {
                        is Result.Error -> false
                        is Result.Value -> result.value != FlowControlState.READY_FOR_UPDATE
                    }
                )
                is FirmwareUpdateEvent.DidUpdateFlowControlState -> {
                    // Built once from the stage's runtime class name and shared by both labels.
                    // With no update state the template prints "null".
                    val stageMessage =
                        "updated stage = ${state.firmwareUpdateState?.firmwareUpdateProcessStage?.javaClass?.simpleName}"
                    // A value whose isFailure is true sets isUnexpectedError, which adds a logWork
                    // effect. Error results go through logError with no notification.
                    logResult(
                        state,
                        action.actionFirmwareUpdate,
                        deviceAddress = state.firmwareUpdateState?.deviceAddress,
                        result = action.actionFirmwareUpdate.result,
                        isUnexpectedError = when (val result = action.actionFirmwareUpdate.result) {
                            is Result.Error -> false
                            is Result.Value -> result.value.isFailure
                        },
                        errorLabel = { stageMessage },
                        valueLabel = { stageMessage }
                    )
                }

                is FirmwareUpdateEvent.DidWriteChecksum -> logResult(
                    state,
                    action.actionFirmwareUpdate,
                    deviceAddress = state.firmwareUpdateState?.deviceAddress,
                    result = action.actionFirmwareUpdate.result,
                )

                is FirmwareUpdateEvent.DidWriteBinarySize -> logResult(
                    state,
                    action.actionFirmwareUpdate,
                    deviceAddress = state.firmwareUpdateState?.deviceAddress,
                    result = action.actionFirmwareUpdate.result,
                    valueLabel = {
                        "binary size written at stage=${state.firmwareUpdateState?.firmwareUpdateProcessStage?.javaClass?.simpleName}"
                    }
                )

                is FirmwareUpdateEvent.DidWriteBinaryChunk -> logResult(
                    state,
                    action.actionFirmwareUpdate,
                    deviceAddress = state.firmwareUpdateState?.deviceAddress,
                    result = action.actionFirmwareUpdate.result,
                    errorLabel = {
                        "chunk write failed at stage=${state.firmwareUpdateState?.firmwareUpdateProcessStage?.javaClass?.simpleName}"
                    },
                    valueLabel = {
                        "chunk written at stage=${state.firmwareUpdateState?.firmwareUpdateProcessStage?.javaClass?.simpleName}"
                    }
                )

                is FirmwareUpdateEvent.DidUpdateRemainingSize -> logResult(
                    state,
                    action.actionFirmwareUpdate,
                    deviceAddress = state.firmwareUpdateState?.deviceAddress,
                    result = action.actionFirmwareUpdate.result
                )

                is FirmwareUpdateEvent.DidTimeout -> logReceived(
                    state, action.actionFirmwareUpdate,
                    {
                        "after ${action.actionFirmwareUpdate} at stage=${state.firmwareUpdateState?.firmwareUpdateProcessStage?.javaClass?.simpleName}"
                    },
                    LoggingParams(
                        getCookingStation(state, state.firmwareUpdateState?.deviceAddress),
                        getConnectedCount(state),
                        getAllFirmwareRevisions(state)
                    ),
                    true
                )

                is FirmwareUpdateEvent.DidUpdateBleDeviceConnectionState -> {
                    // Is true only for a Value result while an update exists and its stage is not
                    // Pending, with the connection reported as CONNECTED or DISCONNECTED.
                    val isUnexpectedShutdown = when (val result = action.actionFirmwareUpdate.result) {
                        is Result.Error -> false
                        is Result.Value ->
                            if (state.firmwareUpdateState?.let { it.firmwareUpdateProcessStage != FirmwareWriteState.Pending } ?: false) {
                                // Both states count once writing has started. For example, a
                                // DISCONNECTED report at a non-Pending stage gives true and a
                                // notification.
                                result.value.state == ConnectionState.CONNECTED ||
                                        result.value.state == ConnectionState.DISCONNECTED
                            } else {
                                // Covers no update state at all and the Pending stage, which
                                // yields false as well.
                                false
                            }
                    }
                    // A trailing space stays in the message even when the shutdown suffix is
                    // empty.
                    val stageMessage =
                        "updated stage=${state.firmwareUpdateState?.firmwareUpdateProcessStage?.javaClass?.simpleName} " + if (isUnexpectedShutdown) "Unexpected Shutdown" else ""
                    // Routed through logResult so that a Value result with isUnexpectedShutdown
                    // true raises the notification. An Error result only produces logError without
                    // one.
                    logResult(
                        state, action.actionFirmwareUpdate, deviceAddress = state.firmwareUpdateState?.deviceAddress,
                        result = action.actionFirmwareUpdate.result,
                        isUnexpectedError = isUnexpectedShutdown,
                        errorLabel = { stageMessage },
                        valueLabel = { stageMessage }
                    )
                }

                is FirmwareUpdateEvent.DidReadSoftwareRevision -> logResult(
                    state,
                    action.actionFirmwareUpdate,
                    deviceAddress = state.firmwareUpdateState?.deviceAddress,
                    result = action.actionFirmwareUpdate.result,
                    isUnexpectedError = when (val result = action.actionFirmwareUpdate.result) {
                        is Result.Error -> false
                        is Result.Value -> state.firmwareUpdateState?.let {
                            // A substring check against the goal name. With goal "2.1.0-release",
                            // a read of "2.1.0" passes and "2.0.9" triggers the notification.
                            !it.firmwareVersionName.contains(result.value)
                        } ?: false
                    },
                    valueLabel = {
                        "firmware version goal ${state.firmwareUpdateState?.firmwareVersionName}"
                    }
                )

                else -> logReceived(
                    state,
                    action.actionFirmwareUpdate,
                    if (action.actionFirmwareUpdate is FirmwareUpdateEvent.Abort) ({ "FIRMWARE_UPDATE_NULLED" }) else ({ "FIRMWARE_UPDATE" })
                )
            }

            is AppAction.MyDeviceAction -> logReceived(
                state,
                action.action,
                if (action.action is DeviceAction.Cleanup) ({ "MY_DEVICE_NULLED" }) else ({ "MY_DEVICE" })
            )

            else -> logReceived(
                state, action
            )

        }
    }

    /**
     * Returns null for a null address or when no overview cooking station has that address.
     */
    private fun getCookingStation(state: AppState, address: String?): ErrorDeviceParams? {
        // An early return avoids scanning the station list when the caller has no address, for
        // example during a firmware event with no update state.
        if (address == null) return null
        // firstOrNull picks the first matching station if addresses repeat. A missing overview
        // state or list also gives null.
        val cookingStation = state.overviewState?.cookingStations?.firstOrNull {
            it.deviceAddress == address
        }
        // Only a known station yields device params, so errors for unknown addresses carry no
        // per-device details.
        return if (cookingStation != null) {
            // Pairs the station's own software revision with the target version of an update.
            ErrorDeviceParams(
                cookingStation.characteristics.softwareRevision,
                state.firmwareUpdateState?.let {
                    // The update's target version is attached only when that update is for this
                    // same device.
                    if (it.deviceAddress == address) {
                        // This is the version name the update is aiming for, not the version
                        // currently on the device.
                        it.firmwareVersionName
                    } else {
                        // An update running for another device contributes no version here.
                        null
                    }
                }
            )
        } else {
            // An unknown address gives null params rather than empty ones.
            null
        }

    }

    /**
     * Renders all station revisions with List.toString. For example, revisions "1.0" and null give
     * "[1.0, unknown]". With no overview state or list, the result is the bare "unknown".
     */
    private fun getAllFirmwareRevisions(state: AppState) =
        state.overviewState?.cookingStations?.map { it.characteristics.softwareRevision ?: "unknown" }?.toString() ?: "unknown"

    /**
     * Counts every station in the overview list regardless of its fields. A missing state or list
     * gives 0.
     */
    private fun getConnectedCount(state: AppState) = state.overviewState?.cookingStations?.count() ?: 0

    /**
     * With the defaults, it logs only "Received <ClassName> " at debug level and emits no logWork
     * effect.
     */
    private fun logReceived(
        state: AppState,
        action: Any,
        stateLabel: () -> String = { "" },
        errorDeviceParams: LoggingParams? = null,
        showNotification: Boolean = false
    ) = logMessage(
        message = "Received ${action::class.java.simpleName} ${stateLabel.invoke()}",
        errorDeviceParams = errorDeviceParams,
        state = state,
        showNotification = showNotification
    )

    /**
     * The list is mutable so the optional logWork effect can be appended after the Timber effect.
     * The returned state is a copy, never a modified state.
     */
    private fun logMessage(
        message: String, errorDeviceParams: LoggingParams?, state: AppState, showNotification: Boolean
    ) = state.copy() to mutableListOf(wrapObservable(Observable.defer {
        // Runs only when the effect is subscribed, because Observable.defer postpones the lambda.
        // Building the effect list therefore does no logging.
        Timber.d(message)
        // Emits no follow-up action, so this logging effect never feeds back into the reducer.
        Observable.empty<AppAction>()
    })).apply {
        // The params are only used by logWork; the debug line itself never includes them.
        if (showNotification) {
            // Passes a null throwable and false as the last argument, whatever the notification
            // flag was.
            add(logWork(message, errorDeviceParams, null, false))
        }
    }

    /**
     * Device params are computed for both outcomes. isValueError only decides whether the value is
     * printed, and isUnexpectedError drives the notification on values. The label lambdas receive
     * the value or error, although every caller here ignores that argument.
     */
    private fun logResult(
        state: AppState,
        action: Any,
        deviceAddress: String? = null,
        result: Result<*, *>,
        isValueError: Boolean = true,
        isUnexpectedError: Boolean = false,
        errorLabel: (Any?) -> String = { "" },
        valueLabel: (Any?) -> String = { "" }
    ) = LoggingParams(
        getCookingStation(state, deviceAddress),
        getConnectedCount(state),
        getAllFirmwareRevisions(state)
    ).let { loggingParams ->
        when (result) {
            is Result.Value -> logMessage(
                message = "Received ${action::class.java.simpleName} ${
                    if (isValueError) "with result=${result.value}" else ""
                } ${
                    valueLabel.invoke(result.value)
                }",
                errorDeviceParams = loggingParams,
                state = state,
                showNotification = isUnexpectedError
            )
            is Result.Error -> logError(
                message = "Received  ${action::class.java.simpleName} with error ${
                    errorLabel.invoke(
                        result.error
                    )
                }",
                errorDeviceParams = loggingParams,
                throwable = if (result.error is Throwable) result.error as Throwable else null,
                state = state,
                showNotification = false
            )
        }
    }

    /**
     * Unlike logMessage, it always adds the logWork effect. showNotification is forwarded to
     * logWork rather than deciding whether that effect exists.
     */
    private fun logError(
        message: String,
        errorDeviceParams: LoggingParams?,
        throwable: Throwable?,
        state: AppState,
        showNotification: Boolean
    ) = listOf(wrapObservable(Observable.defer {
        // The params are formatted into the message through the second %s. The throwable may be
        // null, as for non-Throwable result errors.
        Timber.e(throwable, "%s %s", message, errorDeviceParams)
        Observable.empty<AppAction>()
    }),
        logWork(message, errorDeviceParams, throwable, showNotification)).let { actions ->
        state.copy() to actions
    }

}

/*
 * Reduces scanner events into a new ScannerState plus effect streams. The exported reducer
 * combines ActionReducer with a reducer scoped to helpState, which runs FirmwareReducers only
 * while helpState is non-null. StartScan builds a device scan stream, cancellable under
 * BluetoothStage, that feeds DidDiscover or HandleScanError back in. DidDiscover filters out known
 * addresses and may schedule StopScan under LocationStage. Close and DidTapSaveDevice cancel both
 * keys.
 */
package app.help.state

import app.bluetooth.GattService
import app.bluetooth.scan.NearbyDeviceListMapper
import app.bluetooth.scan.ScanErrorRetrier
import app.bluetooth.scan.ScanResultToDevice
import app.bluetooth.scan.UpdateMerger
import app.bluetooth.scan.UpdateWithTick
import app.bluetooth.util.ObservableWrapper
import app.bluetooth.util.combineReducers
import app.bluetooth.util.debounce
import app.bluetooth.util.scopeReducer as subReducer
import app.bluetooth.util.toEffect
import app.di.AppComponentImpl
import app.di.ComponentHolder
import firmware.update.reducer.FirmwareAction
import firmware.update.reducer.FirmwareReducers
import firmware.update.reducer.HelpState
import app.help.state.ScannerEvent.*
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Objects
import java.util.concurrent.TimeUnit

class HelpReducer {

    object ActionReducer : (ScannerState, ScannerEvent) -> ScannerStateChange {

        @Suppress("ComplexMethod")
        override fun invoke(state: ScannerState, action: ScannerEvent): ScannerStateChange =
            when (action) {
                is Help -> when (action.action) {
                    is FirmwareAction.IdleAction -> state.copy(helpState = null) to emptyList()
                }
                is StartScan -> {
                    // The scanner is looked up from the app component each time StartScan arrives,
                    // and it searches for both the SYSTEM and MAINTENANCE GATT services.
                    val scanResults = (ComponentHolder.getInstance() as AppComponentImpl).deviceScanner.get()
                        .startScan(listOf(GattService.SYSTEM, GattService.MAINTENANCE))
                        .map(ScanResultToDevice)
                    // A one-second tick, starting after one second, is combined with the latest
                    // scan result, so the stream emits at least once per second after the first
                    // result, even without new advertisements.
                    val ticks = Observable.interval(1L, 1L, TimeUnit.SECONDS, Schedulers.computation())
                    val devices = Observable.combineLatest(scanResults, ticks, UpdateWithTick)
                        .scan(UpdateMerger)
                        .retryWhen(ScanErrorRetrier)
                        .map(NearbyDeviceListMapper)
                        .subscribeOn(Schedulers.io())
                    // Any error that gets past ScanErrorRetrier ends the stream with a single
                    // HandleScanError event instead of an onError.
                    val events = devices.map(DevicesMapper).onErrorReturn(ErrorMapper)
                    // effects are delivered on the main thread scheduler of the app component
                    Objects.requireNonNull((ComponentHolder.getInstance() as AppComponentImpl).appModule)
                    // The state itself is unchanged; the effect is keyed by BluetoothStage, so
                    // DidTapSaveDevice and Close can cancel it.
                    state to
                        listOf(
                            events.observeOn(AndroidSchedulers.mainThread()).toEffect().cancellable(
                                BluetoothStage
                            )
                        )
                }
                is HandleScanError -> {
                    // Scan errors are absorbed with no state change and no effect.
                    state to emptyList()
                }
                is DidTapSaveDevice -> state to listOf(
                    ObservableWrapper.cancel(BluetoothStage),
                    ObservableWrapper.cancel(LocationStage)
                )
                is Retry -> state.copy(helpState = HelpState.initial) to emptyList()
                is Dismiss -> state to emptyList()
                is StopScan -> state.copy(isScanActivityIndicatorVisible = false) to emptyList()
                is DidDiscover -> {
                    // This is the previous list, read before the copy below replaces it.
                    val nearbyDevices = state.nearbyDevices
                    // Devices whose address is already in knownDeviceAddresses are dropped; for
                    // example, discovering A and B when B is known gives [A].
                    val newDevices = action.nearbyDevices.filter {
                        !state.knownDeviceAddresses.contains(it.deviceAddress)
                    }
                    // With nothing new, the list is emptied, the indicator is hidden and any
                    // pending StopScan under LocationStage is cancelled.
                    if (newDevices.isEmpty()) {
                        state.copy(
                            nearbyDevices = newDevices,
                            isScanActivityIndicatorVisible = false
                        ) to listOf(ObservableWrapper.cancel(LocationStage))
                    } else {
                        // initialState is false only on a non-empty discovery while the indicator
                        // is hidden and the previous list is empty. In that case the indicator is
                        // shown and StopScan is scheduled; in every other case the indicator keeps
                        // its current value and no effect is emitted.
                        val initialState =
                            state.isScanActivityIndicatorVisible || nearbyDevices.isNotEmpty()
                        state.copy(
                            nearbyDevices = newDevices,
                            isScanActivityIndicatorVisible = !initialState ||
                                state.isScanActivityIndicatorVisible
                        ) to
                            if (initialState) {
                                emptyList()
                            } else {
                                // hides the activity indicator after a delay
                                listOf(
                                    ObservableWrapper(Observable.just<ScannerEvent>(StopScan)).debounce(
                                        LocationStage,
                                        4L,
                                        Schedulers.computation()
                                    )
                                )
                            }
                    }
                }
                is Close -> state.copy(
                    nearbyDevices = emptyList(),
                    isScanActivityIndicatorVisible = false
                ) to listOf(
                    ObservableWrapper.cancel(BluetoothStage),
                    ObservableWrapper.cancel(LocationStage)
                )
                is Back -> state to emptyList()
            }
    }

    companion object {
        /**
         * Java callers read this field. The firmware reducer is scoped through the helpState
         * property and actionWrapper, and it yields a null state with no effects whenever
         * helpState is null.
         */
        @JvmField
        val reducer: (ScannerState, ScannerEvent) -> ScannerStateChange =
            combineReducers(
                subReducer(
                    { substate, action ->
                        substate?.let { FirmwareReducers.reducer(it, action) } ?: (null to emptyList())
                    },
                    HelpStateProperty.property,
                    ScannerEvent.actionWrapper
                ),
                ActionReducer
            )
    }
}

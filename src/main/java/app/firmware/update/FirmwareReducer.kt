/*
 * Runs a firmware update as a reducer: each FirmwareUpdateEvent yields a copied
 * FirmwareUpdateState plus effects whose events come back as actions. Reset starts the
 * observations and one flow control read, and READY_FOR_UPDATE leads to the download, the CRC
 * write and then the size write. When the device reports UPDATE_IN_PROGRESS, the file is written
 * in chunks, driven by remaining-size reports. At zero the reducer waits for
 * CONNECTION_WILL_BE_CLOSED, goes Pending, expects a disconnect and a reconnect, and compares the
 * revision read back with the expected version name. Each error stage comes with defaultEffects.
 */
package app.firmware.update

import app.di.ComponentHolder
import app.ble.gatt.ObserveDeviceConnectionStateError as ConnectionError
import app.ble.connection.ConnectionState
import app.ble.connection.BleDeviceWithState as DeviceConnection
import app.core.util.ByteArrayData
import app.network.ApiException as NetworkError
import app.bluetooth.util.ObservableWrapper
import app.store.result.Result
import app.bluetooth.util.firmwareRemainingSize
import app.bluetooth.util.flowControl
import app.bluetooth.util.toEffect as observableToEffect
import app.bluetooth.util.observeDeviceAddresses
import app.bluetooth.util.readSoftwareRevision
import app.bluetooth.util.toEffect as singleToEffect
import app.bluetooth.util.debounce as timeoutEffect
import app.bluetooth.util.toEither
import app.bluetooth.util.writeChunked
import app.di.AppComponentImpl
import app.firmware.home.BodyToByteArray
import app.ble.gatt.WriteCharacteristicError as EffectError
import app.store.result.MapValueFunction
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Matches the Reducer alias for these two types. Most branches look at firmwareUpdateProcessStage
 * first, so the same event can advance the update, be ignored or end it, depending on the stage;
 * branches that change nothing return state.copy() with an empty list. The gateway and the
 * repository are obtained by casting ComponentHolder's instance to AppComponentImpl while a branch
 * builds its effects.
 */
@JvmField
internal val reducer: (FirmwareUpdateState, FirmwareUpdateEvent) -> Pair<FirmwareUpdateState, List<ObservableWrapper<out FirmwareUpdateEvent>>> =
    { state, action ->
        when (action) {
            is FirmwareUpdateEvent.Reset -> {
                // Four effects start at once, and the stage stays as it was. The connection state
                // and remaining-size observations both run under OBSERVE_DEVICE_STATE, so one
                // cancel of that id stops both. Flow control has its own id, which lets the
                // Pending disconnect branch stop it alone. A connection state error becomes a
                // single Result.Error that ends that observation. The one-off flow control read is
                // not cancellable; if it gives nothing within 5 seconds, it switches to
                // DidTimeout(READ_INITIAL_FLOW_STATE).
                state.copy() to listOf(
                    observeDeviceAddresses(listOf(state.deviceAddress), false)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map<Result<Throwable, DeviceConnection>> { Result.Value(it) }
                        .onErrorResumeNext { error: Throwable -> Observable.just(Result.Error(error)) }
                        .map { MapValueFunction<Throwable, ConnectionError>(::ConnectionError).apply(it) as Result<ConnectionError, DeviceConnection> }
                        .map(FirmwareUpdateEvent::DidUpdateBleDeviceConnectionState)
                        .observableToEffect()
                        .cancellable(Id.OBSERVE_DEVICE_STATE),
                    (ComponentHolder.getInstance() as AppComponentImpl).getBluetoothGateway().observe(flowControl(state.deviceAddress))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(FirmwareUpdateEvent::DidUpdateFlowControlState)
                        .observableToEffect()
                        .cancellable(Id.OBSERVE_FLOW_CONTROL),
                    (ComponentHolder.getInstance() as AppComponentImpl).getBluetoothGateway().observe(firmwareRemainingSize(state.deviceAddress))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(FirmwareUpdateEvent::DidUpdateRemainingSize)
                        .observableToEffect()
                        .cancellable(Id.OBSERVE_DEVICE_STATE),
                    (ComponentHolder.getInstance() as AppComponentImpl).getBluetoothGateway().sendCommand(flowControl(state.deviceAddress))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map<FirmwareUpdateEvent>(FirmwareUpdateEvent::DidReadFlowControlState)
                        .singleToEffect()
                        .timeout(
                            5,
                            TimeUnit.SECONDS,
                            AndroidSchedulers.mainThread(),
                            ObservableWrapper(
                                Observable.just(
                                    FirmwareUpdateEvent.DidTimeout(FirmwareWriteCommand.READ_INITIAL_FLOW_STATE)
                                )
                            )
                        )
                        .observableToEffect()
                )


            }
            is FirmwareUpdateEvent.DidReadFlowControlState -> {
                when (action.result) {
                    is Result.Value -> {
                        // Any reported state other than READY_FOR_UPDATE ends the update as
                        // DEVICE_NOT_READY.
                        if (action.result.value != FlowControlState.READY_FOR_UPDATE) {
                            state.copy(
                                firmwareUpdateProcessStage = FirmwareWriteState.Error(FirmwareUpdateError.DEVICE_NOT_READY)
                            ) to defaultEffects()
                        } else {
                            // The stage stays unchanged; only the download starts, under
                            // DOWNLOAD_FIRMWARE so that defaultEffects can stop it. toEither turns
                            // a failed download into a Result.Error value, so combineLatest still
                            // emits. combineLatest waits for both the download and the 2-second
                            // timer, and firstOrError takes the first pair: a download done after
                            // 0.5 s is reported at 2 s, one done after 3 s at 3 s.
                            val repository = (ComponentHolder.getInstance() as AppComponentImpl).firmwareRepository.get()
                            state.copy() to listOf(
                                // The download result is reported no earlier than two seconds after the start
                                Observable.combineLatest(
                                    repository.fetchDownloadHomeFile(state.firmwareDownloadLink)
                                        .map(BodyToByteArray)
                                        .toEither(::NetworkError)
                                        .toObservable(),
                                    Observable.timer(2L, TimeUnit.SECONDS, Schedulers.computation()),
                                    BiFunction { result: Result<NetworkError, ByteArrayData>, _: Long -> result }
                                )
                                    .firstOrError()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(FirmwareUpdateEvent::DidDownloadFirmware)
                                    .singleToEffect()
                                    .cancellable(Id.DOWNLOAD_FIRMWARE)
                            )
                        }

                    }
                    is Result.Error -> {
                        // The read itself failed, as opposed to reporting a state other than
                        // READY_FOR_UPDATE.
                        state.copy(
                            firmwareUpdateProcessStage = FirmwareWriteState.Error(FirmwareUpdateError.READ_FLOW_CONTROL)
                        ) to defaultEffects()
                    }
                }
            }
            is FirmwareUpdateEvent.DidUpdateFlowControlState -> {
                // States are checked in a fixed order: the expected UPDATE_IN_PROGRESS first, then
                // NOT_READY_FOR_UPDATE, CRC_ERROR and CONNECTION_WILL_BE_CLOSED by name, and only
                // then isFailure. Each named state therefore gets its own handling, whatever
                // isFailure says about it.
                when (action.result) {
                    is Result.Value -> {
                        val flowControlState = action.result.value
                        val fileData = state.fileData
                        // True only while the stage is WaitingForFlowControl(UPDATE_IN_PROGRESS),
                        // which the checksum branch sets; an UPDATE_IN_PROGRESS report in any
                        // other stage falls through to the later checks.
                        if (state.isMatchingFlowControlState(flowControlState, FlowControlState.UPDATE_IN_PROGRESS)) {
                            // fileData is stored when the download arrives, before the checksum
                            // write that leads here; without it the update ends as
                            // UNEXPECTED_FLOW_CONTROL.
                            if (fileData == null) {
                                state.copy(
                                    firmwareUpdateProcessStage = FirmwareWriteState.Error(
                                        FirmwareUpdateError.UNEXPECTED_FLOW_CONTROL
                                    )
                                ) to defaultEffects()
                            } else {
                                // chunked(244) keeps the byte order and leaves a shorter last
                                // chunk: 1000 bytes give four chunks of 244 and one of 24.
                                // fullSize counts bytes, not chunks.
                                val fullSize = fileData.byteArray.size
                                // The firmware is written in chunks of 244 bytes
                                val chunkedData = fileData.byteArray.toMutableList().chunked(244)
                                    .map { ByteArrayData(it.toByteArray()) }
                                // The chunks are kept in WritingBinary because each later
                                // remaining-size report writes from them again. The WRITE timeout
                                // goes under Id.TIMEOUT; the chunk writes themselves are not
                                // cancellable.
                                state.copy(
                                    firmwareUpdateProcessStage = FirmwareWriteState.WritingBinary(
                                        chunkedData = chunkedData
                                    )
                                ) to listOf(
                                    ObservableWrapper(
                                        Observable.just(FirmwareUpdateEvent.DidTimeout(FirmwareWriteCommand.WRITE))
                                    )
                                        .timeoutEffect(Id.TIMEOUT, 3, Schedulers.computation()),
                                    state.deviceAddress
                                        .writeChunked(
                                            chunkedData,
                                            fullDataSize = fullSize,
                                            bytesLeft = fullSize,
                                        )
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(FirmwareUpdateEvent::DidWriteBinaryChunk)
                                        .observableToEffect()
                                )
                            }
                        } else if (flowControlState == FlowControlState.NOT_READY_FOR_UPDATE) {
                            // NOT_READY_FOR_UPDATE ends the update in any stage.
                            state.copy(
                                firmwareUpdateProcessStage = FirmwareWriteState.Error(
                                    FirmwareUpdateError.UNEXPECTED_FLOW_CONTROL
                                )
                            ) to defaultEffects()
                        } else if (flowControlState == FlowControlState.CRC_ERROR) {
                            // CRC_ERROR ends the update in any stage.
                            state.copy(
                                firmwareUpdateProcessStage = FirmwareWriteState.Error(
                                    FirmwareUpdateError.CRC_ERROR
                                )
                            ) to defaultEffects()
                        } else if (flowControlState == FlowControlState.CONNECTION_WILL_BE_CLOSED) {
                            // The report already equals the expected value here, so this only
                            // checks whether the stage is
                            // WaitingForFlowControl(CONNECTION_WILL_BE_CLOSED), which is set when
                            // the remaining size reaches zero.
                            if (state.isMatchingFlowControlState(
                                    flowControlState,
                                    FlowControlState.CONNECTION_WILL_BE_CLOSED
                                )
                            ) {
                                // Pending comes with no effects, so the FLASH timeout started at
                                // zero remaining size keeps running; the disconnect and reconnect
                                // that follow are handled in the connection state branch.
                                state.copy(
                                    firmwareUpdateProcessStage = FirmwareWriteState.Pending,
                                ) to listOf()
                            } else {
                                state.copy(
                                    firmwareUpdateProcessStage = FirmwareWriteState.Error(
                                        FirmwareUpdateError.UNEXPECTED_FLOW_CONTROL
                                    )
                                ) to defaultEffects()
                            }
                        } else if (flowControlState.isFailure) {
                            // Among failure states, only UNKNOWN while Pending is ignored; any
                            // other failure, or UNKNOWN in another stage, becomes
                            // UNEXPECTED_FLOW_CONTROL.
                            if (state.firmwareUpdateProcessStage == FirmwareWriteState.Pending && flowControlState == FlowControlState.UNKNOWN) {
                                state.copy() to listOf()
                            } else {
                                state.copy(
                                    firmwareUpdateProcessStage = FirmwareWriteState.Error(
                                        FirmwareUpdateError.UNEXPECTED_FLOW_CONTROL
                                    )
                                ) to defaultEffects()
                            }
                        } else {
                            // States that none of the checks above catches, such as
                            // UPDATE_IN_PROGRESS outside its waiting stage when isFailure is false
                            // for it, change nothing.
                            state.copy() to listOf()
                        }
                    }
                    is Result.Error -> {
                        // The observation itself failed, so no state came with it.
                        state.copy(
                            firmwareUpdateProcessStage = FirmwareWriteState.Error(
                                FirmwareUpdateError.OBSERVE_FLOW_CONTROL
                            )
                        ) to defaultEffects()
                    }
                }
            }
            is FirmwareUpdateEvent.DidDownloadFirmware -> {
                when (action.result) {
                    is Result.Value -> {
                        val deviceAddress = state.deviceAddress
                        val fileData = action.result.value.byteArray
                        // The bytes are kept in fileData for the size write and the chunking later
                        // on, and the stage stays as it was. The value CrcCallable returns for the
                        // bytes is worked out on the computation scheduler and handed to
                        // FirmwareCrcWriter; the outcome comes back as DidWriteChecksum.
                        state.copy(
                            fileData = action.result.value
                        ) to listOf(
                            Single.fromCallable { CrcCallable<Int>(fileData).call() as Int }
                                .subscribeOn(Schedulers.computation())
                                .flatMap { crcCheckSum -> FirmwareCrcWriter(deviceAddress).apply(crcCheckSum) }
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(FirmwareUpdateEvent::DidWriteChecksum)
                                .singleToEffect()
                        )
                    }
                    is Result.Error -> {
                        // A failed download, already turned into Result.Error, ends the update
                        // here.
                        state.copy(
                            firmwareUpdateProcessStage = FirmwareWriteState.Error(
                                FirmwareUpdateError.FIRMWARE_LOAD
                            )
                        ) to defaultEffects()
                    }
                }
            }
            is FirmwareUpdateEvent.DidUpdateRemainingSize -> {
                when (action.result) {
                    is Result.Value -> {
                        // Reports outside WritingBinary are dropped, because only the chunk writes
                        // use them.
                        if (state.firmwareUpdateProcessStage is FirmwareWriteState.WritingBinary) {
                            // At zero the stage waits for CONNECTION_WILL_BE_CLOSED, and the FLASH
                            // timeout under Id.TIMEOUT gets 10 seconds instead of the 3 used for
                            // writes.
                            if (action.result.value == 0) {
                                state.copy(
                                    firmwareUpdateProcessStage = FirmwareWriteState.WaitingForFlowControl(
                                        FlowControlState.CONNECTION_WILL_BE_CLOSED
                                    ),
                                    remainingSize = 0,
                                ) to listOf(
                                    ObservableWrapper(
                                        Observable.just(FirmwareUpdateEvent.DidTimeout(FirmwareWriteCommand.FLASH))
                                    )
                                        .timeoutEffect(Id.TIMEOUT, 10, Schedulers.computation())
                                )
                            } else {
                                // fileData is non-null here because WritingBinary is set only in
                                // the branch that checked it. Each non-zero report starts another
                                // writeChunked run from the same chunks: for a 1000-byte file and
                                // a report of 512, the call gets fullDataSize 1000 and bytesLeft
                                // 512.
                                val fullSize = state.fileData!!.byteArray.size
                                val chunkedData =
                                    (state.firmwareUpdateProcessStage as FirmwareWriteState.WritingBinary).chunkedData
                                // Every report also brings a new 3-second WRITE timeout under the
                                // same Id.TIMEOUT.
                                state.copy(
                                    remainingSize = action.result.value
                                ) to listOf(
                                    ObservableWrapper(
                                        Observable.just(FirmwareUpdateEvent.DidTimeout(FirmwareWriteCommand.WRITE))
                                    )
                                        .timeoutEffect(Id.TIMEOUT, 3, Schedulers.computation()),
                                    state.deviceAddress.writeChunked(
                                        chunkedData,
                                        fullDataSize = fullSize,
                                        bytesLeft = action.result.value
                                    )
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(FirmwareUpdateEvent::DidWriteBinaryChunk)
                                        .observableToEffect()
                                )
                            }
                        } else {
                            state.copy() to listOf()
                        }
                    }
                    is Result.Error -> {
                        // A failed remaining-size observation ends the update in any stage, unlike
                        // its values.
                        state.copy(
                            firmwareUpdateProcessStage = FirmwareWriteState.Error(
                                FirmwareUpdateError.READ_ERROR
                            )
                        ) to defaultEffects()
                    }
                }
            }
            is FirmwareUpdateEvent.DidWriteChecksum -> {
                when (action.result) {
                    is Result.Value -> {
                        val deviceAddress = state.deviceAddress
                        // Non-null because this action only comes from the effect started in the
                        // download branch, which stores fileData in the same step.
                        val fileData = state.fileData!!.byteArray
                        // The stage now waits for UPDATE_IN_PROGRESS, which the flow control
                        // branch requires before it writes chunks. The binary size is sent with a
                        // 3-second WRITE_BINARY_SIZE timeout under Id.TIMEOUT.
                        state.copy(
                            firmwareUpdateProcessStage = FirmwareWriteState.WaitingForFlowControl(
                                FlowControlState.UPDATE_IN_PROGRESS
                            )
                        ) to listOf(
                            ObservableWrapper(
                                Observable.just(FirmwareUpdateEvent.DidTimeout(FirmwareWriteCommand.WRITE_BINARY_SIZE))
                            )
                                .timeoutEffect(Id.TIMEOUT, 3, Schedulers.computation()),
                            Single.fromCallable { fileData.size }
                                .flatMap { size -> FirmwareSizeWriter(deviceAddress).apply(size) }
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(FirmwareUpdateEvent::DidWriteBinarySize)
                                .singleToEffect()
                        )
                    }
                    is Result.Error -> {
                        // A failed checksum write ends the update before any size or chunk is
                        // sent.
                        state.copy(
                            firmwareUpdateProcessStage = FirmwareWriteState.Error(
                                FirmwareUpdateError.WRITE_ERROR
                            )
                        ) to defaultEffects()
                    }
                }
            }
            is FirmwareUpdateEvent.DidWriteBinarySize -> {
                when (action.result) {
                    is Result.Value -> {
                        // While the stage still waits for UPDATE_IN_PROGRESS, a 3-second
                        // START_UPDATE timeout starts under Id.TIMEOUT, and chunks go out only
                        // once the device reports that state. If the device reported it before
                        // this result, the stage is already WritingBinary and nothing is added.
                        if (state.firmwareUpdateProcessStage == FirmwareWriteState.WaitingForFlowControl(FlowControlState.UPDATE_IN_PROGRESS)) {
                            state.copy() to listOf(
                                ObservableWrapper(
                                    Observable.just(FirmwareUpdateEvent.DidTimeout(FirmwareWriteCommand.START_UPDATE))
                                )
                                    .timeoutEffect(Id.TIMEOUT, 3, Schedulers.computation())
                            )
                        } else {
                            state.copy() to listOf()
                        }
                    }
                    is Result.Error -> {
                        // A failed size write ends the update.
                        state.copy(
                            firmwareUpdateProcessStage = FirmwareWriteState.Error(
                                FirmwareUpdateError.WRITE_ERROR
                            )
                        ) to defaultEffects()
                    }
                }
            }
            is FirmwareUpdateEvent.DidWriteBinaryChunk -> {
                when (action.result) {
                    is Result.Value -> {
                        // Progress is tracked through the remaining-size observation, so a
                        // successful chunk write changes nothing.
                        state.copy() to listOf()
                    }
                    is Result.Error -> {
                        // One failed chunk write ends the update with WRITE_ERROR.
                        state.copy(
                            firmwareUpdateProcessStage = FirmwareWriteState.Error(
                                FirmwareUpdateError.WRITE_ERROR
                            )
                        ) to defaultEffects()
                    }
                }
            }
            is FirmwareUpdateEvent.DidTimeout -> {
                // Every timeout ends the update the same way, whatever the command; the command
                // only tells the timeouts apart. The branch does not look at the stage, so a
                // timeout also replaces Done or an earlier error.
                state.copy(
                    firmwareUpdateProcessStage = FirmwareWriteState.Error(
                        FirmwareUpdateError.TIMEOUT_ERROR
                    )
                ) to defaultEffects()
            }
            is FirmwareUpdateEvent.DidReadSoftwareRevision -> {
                when (action.result) {
                    is Result.Value -> {
                        val softwareRevision = action.result.value
                        // A blank revision, empty or whitespace only, counts as READ_ERROR before
                        // any comparison.
                        if (softwareRevision.isBlank()) {
                            state.copy(
                                firmwareUpdateProcessStage = FirmwareWriteState.Error(
                                    FirmwareUpdateError.READ_ERROR
                                )
                            ) to defaultEffects()
                        } else {
                            // Exact string comparison: with an expected version name of 1.2.0, a
                            // read of 1.2.0 gives Done and a read of 1.2 gives VERSION_MISMATCH.
                            val stage = if (state.firmwareVersionName == softwareRevision) {
                                FirmwareWriteState.Done
                            } else {
                                FirmwareWriteState.Error(FirmwareUpdateError.VERSION_MISMATCH)
                            }
                            // Both outcomes end the update, so the effects under the four ids are
                            // cancelled.
                            state.copy(
                                firmwareUpdateProcessStage = stage
                            ) to defaultEffects()
                        }
                    }
                    is Result.Error -> {
                        state.copy(
                            firmwareUpdateProcessStage = FirmwareWriteState.Error(
                                FirmwareUpdateError.READ_ERROR
                            )
                        ) to defaultEffects()
                    }
                }
            }
            is FirmwareUpdateEvent.DidUpdateBleDeviceConnectionState -> {
                when (action.result) {
                    is Result.Error -> {
                        // Errors are ignored, and the mapping in Reset ends the observation after
                        // its first error, so no later connection reports arrive.
                        state.copy() to listOf()
                    }
                    is Result.Value -> {
                        val connectionState = action.result.value.state
                        if (connectionState == ConnectionState.CONNECTED) {
                            // A reconnect counts only while Pending, that is after
                            // CONNECTION_WILL_BE_CLOSED. Before the revision read, the effects
                            // under Id.TIMEOUT are cancelled. The revision then decides between
                            // Done and an error. A CONNECTED report in any other stage ends the
                            // update as UNEXPECTED_SHUTDOWN.
                            if (state.firmwareUpdateProcessStage == FirmwareWriteState.Pending) {
                                state.copy() to listOf(
                                    ObservableWrapper.cancel(Id.TIMEOUT),
                                    readSoftwareRevision(state.deviceAddress)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(FirmwareUpdateEvent::DidReadSoftwareRevision)
                                        .singleToEffect()
                                )
                            } else {
                                state.copy(
                                    firmwareUpdateProcessStage = FirmwareWriteState.Error(
                                        FirmwareUpdateError.UNEXPECTED_SHUTDOWN
                                    )
                                ) to defaultEffects()
                            }
                        } else if (connectionState == ConnectionState.DISCONNECTED) {
                            // While Pending, a disconnect is expected: flow control observation
                            // stops, and the device has 20 seconds to come back before
                            // DidTimeout(REBOOT). Outside Pending, a disconnect ends the update as
                            // UNEXPECTED_SHUTDOWN.
                            if (state.firmwareUpdateProcessStage == FirmwareWriteState.Pending) {
                                state.copy() to listOf(
                                    ObservableWrapper.cancel(Id.OBSERVE_FLOW_CONTROL),
                                    ObservableWrapper(
                                        Observable.just(FirmwareUpdateEvent.DidTimeout(FirmwareWriteCommand.REBOOT))
                                    )
                                        .timeoutEffect(Id.TIMEOUT, 20, Schedulers.computation())
                                )
                            } else {
                                state.copy(
                                    firmwareUpdateProcessStage = FirmwareWriteState.Error(
                                        FirmwareUpdateError.UNEXPECTED_SHUTDOWN
                                    )
                                ) to defaultEffects()
                            }
                        } else {
                            // Other connection states change nothing.
                            state.copy() to listOf()
                        }
                    }
                }
            }
            is FirmwareUpdateEvent.Cancel -> {
                // Stops the effects under the four ids and leaves the stage as it is.
                state.copy() to defaultEffects()
            }
            is FirmwareUpdateEvent.Abort -> {
                // Finished or failed updates keep their stage; every other stage becomes an error.
                if (!state.isErrorOrFinished) {
                    state.copy(
                        firmwareUpdateProcessStage = FirmwareWriteState.Error(
                            if (state.firmwareUpdateProcessStage != FirmwareWriteState.Ready) {
                                FirmwareUpdateError.SCREEN_CLOSED
                            } else {
                                FirmwareUpdateError.FIRMWARE_LOAD
                            }
                        )
                    ) to defaultEffects()
                } else {
                    // defaultEffects still runs, so effects left over after the end are stopped
                    // too.
                    state.copy() to defaultEffects()
                }
            }
            is FirmwareUpdateEvent.Start -> {
                // Start has no effect in this reducer; the effects begin with Reset.
                state.copy() to listOf()
            }
        }


    }

/**
 * True when the stage waits for [expected] and the device reported exactly that state.
 */
internal fun FirmwareUpdateState.isMatchingFlowControlState(
    flowControlState: FlowControlState,
    expected: FlowControlState
): Boolean =
    firmwareUpdateProcessStage == FirmwareWriteState.WaitingForFlowControl(expected) && flowControlState == expected

/**
 * Cancels every effect the update may have started.
 */
internal fun defaultEffects(): List<ObservableWrapper<FirmwareUpdateEvent>> = listOf(
    ObservableWrapper.cancel(Id.TIMEOUT),
    ObservableWrapper.cancel(Id.OBSERVE_DEVICE_STATE),
    ObservableWrapper.cancel(Id.DOWNLOAD_FIRMWARE),
    ObservableWrapper.cancel(Id.OBSERVE_FLOW_CONTROL),
)

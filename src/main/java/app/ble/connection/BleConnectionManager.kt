/*
 * Manages BLE connections to saved devices over RxAndroidBle. It keeps the saved device list, open
 * connections, discovery states, bond receivers and per-address subscriptions, and only lets
 * reads, writes and notifications run on a device that is both connected and fully discovered.
 * connectDevices starts connection setup one address at a time and stores each subscription under
 * its address. The disconnect methods release receivers and subscriptions and clear device state.
 * When a characteristic operation fails, the endpoint's characteristic ordinal decides the
 * outcome: pass the error on, remove the device and emit on both relays, or emit the fallback
 * value and report a connection error.
 */
package app.ble.connection

import app.ble.gatt.ReadCharacteristicError as ActionError
import app.ble.gatt.LogConnectionError as ConnectionError
import app.ble.gatt.BleCharacteristic
import app.ble.gatt.DeviceInvalidError as ConnectionStateEvent
import app.ble.gatt.WriteCharacteristicError as EffectError
import app.ble.gatt.Endpoint
import app.ble.gatt.EndpointFailure
import app.ble.gatt.ObserveCharacteristicError as FirmwareEvent
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.bluetooth.util.mapToBleState
import app.store.result.Result as Either
import app.ble.gatt.toObserveError
import app.ble.gatt.toReadError
import app.ble.gatt.toWriteError
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.exceptions.BleCannotSetCharacteristicNotificationException
import com.polidea.rxandroidble2.exceptions.BleCharacteristicNotFoundException
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException
import com.polidea.rxandroidble2.exceptions.BleGattException
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import timber.log.Timber
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class BleConnectionManager(
  internal val rxBleClient: RxBleClient,
) : BluetoothGateway {

  /**
   * Source list for scanDevices. Every accepted value restarts the per-device streams there,
   * including values accepted by removeConnection when no device matched.
   */
  internal val savedBleDevicesRelay: BehaviorRelay<List<RxBleDevice>> =
    BehaviorRelay.createDefault(emptyList())

  /**
   * Read by isDeviceFullyConnected and the three endpoint operations. Entries leave through
   * removeDevice or the address-less disconnect. These are plain maps, not concurrent ones.
   */
  internal val connections = mutableMapOf<String, RxBleConnection>()
  /**
   * Keyed by device address. Entries are unregistered and removed by releaseBondReceiver or the
   * address-less disconnect.
   */
  internal val bondReceivers = mutableMapOf<String, BondStateReceiver>()

  /**
   * The map is never changed in place: removeDevice accepts a new copy, so combineLatest
   * subscribers in DeviceConnectionStateMapper see each change.
   */
  internal val bleDeviceDiscoveryStates: BehaviorRelay<Map<String, DiscoveryState>> =
    BehaviorRelay.createDefault(emptyMap())

  /**
   * Subscriptions are keyed by a random UUID per address, so repeated connectDevices calls add
   * entries instead of replacing earlier ones.
   */
  private val disposables = ConcurrentHashMap<String, ConcurrentHashMap<UUID, Disposable>>()

  /**
   * Fed only by handleDeviceFailure. As a PublishRelay it gives subscribers only events that
   * arrive after they subscribe.
   */
  private val connectionStateRelay = PublishRelay.create<ConnectionStateEvent>()
  override fun observeDeviceInvalidErrors(): Observable<ConnectionStateEvent> =
    connectionStateRelay

  /**
   * Fed by handleDeviceFailure, by the registered-default error branches and by failed receiver
   * unregistration.
   */
  internal val connectionErrorRelay = PublishRelay.create<ConnectionError>()

  override fun observeConnectionErrors(): Observable<ConnectionError> =
    connectionErrorRelay

  /**
   * startWith emits the current state first, so a subscriber gets a value before any change
   * happens.
   */
  override fun observeBleState(): Observable<ReadinessState> =
    rxBleClient.observeStateChanges().startWith(rxBleClient.state).map(BleStateMapper)

  override fun getReadiness(): ReadinessState =
    rxBleClient.state.mapToBleState()

  override fun scanDevices(
    addresses: List<String>?,
    shouldConnect: Boolean,
  ): Observable<BleDeviceWithState> {
    // Without addresses (null), every saved device is observed.
    // switchMap drops the previous per-device streams whenever the saved list changes, so removing
    // a device restarts the streams for all remaining ones.
    return savedBleDevicesRelay
      .switchMap { savedBleDevices ->
        Observable.fromIterable(savedBleDevices)
          .filter { bleDevice -> addresses == null || bleDevice.macAddress in addresses }
          .flatMap(DeviceConnectionStateMapper(this, shouldConnect))
      }
  }

  /**
   * Runs only on subscription. The bond receiver goes first, then every subscription stored for
   * the address. Removing the address from the saved list restarts the scanDevices streams. Last,
   * its discovery state and connection are dropped.
   */
  override fun disconnect(deviceAddress: String): Completable =
    Completable.fromCallable {
      releaseBondReceiver(deviceAddress)
      disposables.remove(deviceAddress)
        ?.let { disposablesMap -> disposeDisposables(disposablesMap, deviceAddress) }
      removeConnection(deviceAddress)
      removeDevice(deviceAddress)
    }

  /**
   * Unlike the single-address version, this leaves savedBleDevicesRelay untouched. It clears
   * connections and resets all discovery states to an empty map.
   */
  override fun disconnect(): Completable =
    Completable.fromCallable {
      // No address is passed here, so an unregistration failure is reported with a null
      // deviceAddress.
      bondReceivers.forEach { (_, receiver) -> unregisterReceiver(receiver) }
      bondReceivers.clear()
      disposables.forEach { (deviceAddress, disposablesMap) ->
        disposeDisposables(disposablesMap, deviceAddress)
      }
      disposables.clear()
      connections.clear()
      bleDeviceDiscoveryStates.accept(emptyMap())
    }

  /**
   * The readiness check runs at subscription, against the shared connections map.
   */
  override fun <Response> sendCommand(endpoint: Endpoint<Response>): Single<Either<ActionError, Response>> {
    return Single
      .just(connections)
      .flatMap { connections ->
        if (!isDeviceFullyConnected(endpoint.deviceAddress)) {
          Single.error<Response>(
            ActionError(
              EndpointFailure("Read on device not fully connected with discovery"),
            ),
          )
        } else {
          // The entry exists because isDeviceFullyConnected requires a connection for this
          // address.
          val connection = connections[endpoint.deviceAddress]!!
          connection.readCharacteristic(endpoint.characteristic.uuid)
            .map(CharacteristicReadMapper(endpoint))
        }
      }
      .onErrorResumeNext { error: Throwable ->
        Timber.e(error, "Error on read for ${endpoint.characteristic}")
        // The not-fully-connected ActionError also goes through here. For any ordinal 0-6 it
        // matches none of the three checks, so it falls to the last branch and is re-emitted
        // unchanged.
        endpoint.handleOperationError(error, WrapAsConnectionException())
      }
      .toReadError()
  }

  override fun <Payload> writeValue(endpoint: Endpoint<Payload>, value: Payload): Single<Either<EffectError, Payload>> {
    return Single
      .just(connections)
      .flatMap { connections ->
        if (!isDeviceFullyConnected(endpoint.deviceAddress)) {
          Single.error<Payload>(
            EffectError(
              EndpointFailure("Write on device not fully connected with discovery"),
            ),
          )
        } else {
          val connection = connections[endpoint.deviceAddress]!!
          // The value is encoded before writing. The Single then emits the original value, not
          // bytes from the device.
          val inputBytes = endpoint.encode.invoke(value)
          connection
            .writeCharacteristic(endpoint.characteristic.uuid, inputBytes)
            .map { value }
        }
      }
      .onErrorResumeNext { error: Throwable ->
        Timber.e(error, "Error on write for ${endpoint.characteristic}")
        endpoint.handleOperationError(error, WrapAsWriteException())
      }
      .toWriteError()
  }

  /**
   * The same readiness gate as sendCommand, but a notification stream yields one parsed value per
   * characteristic change.
   */
  override fun <Response> observe(endpoint: Endpoint<Response>): Observable<Either<FirmwareEvent, Response>> =
    Observable.just(connections)
      .flatMap { connections ->
        if (!isDeviceFullyConnected(endpoint.deviceAddress)) {
          Observable.error<Response>(
            FirmwareEvent(
              EndpointFailure(
                "Observe on device not fully connected with discovery",
              ),
            ),
          )
        } else {
          // we know key is there because connections contain guaranteed address
          val connection = connections[endpoint.deviceAddress]!!
          // setupNotification emits an inner Observable of byte arrays. flatMap flattens it, so
          // each notification is parsed by endpoint.parse.
          connection
            .setupNotification(endpoint.characteristic.uuid)
            .flatMap { it }
            .map(CharacteristicValueMapper(endpoint.parse))
        }
      }
      .onErrorResumeNext { error: Throwable ->
        Timber.e(error, "Error on observe for ${endpoint.characteristic}")
        // A fallback value ends the stream after one emission, because Observable.just completes.
        endpoint.handleErrorWithEvent(error)
      }
      .toObserveError()

  /**
   * The returned Completable completes once every address has had its subscription started. It
   * does not wait for the connections to be established.
   */
  override fun connectDevices(
    deviceAddresses: List<String>,
  ): Completable {
    // Accepted once all addresses have been mapped, which stops the interval through takeUntil.
    val completionRelay = PublishRelay.create<Unit>()

    // one address every two seconds until all of them are processed
    return Observable
      .zip(
        Observable.fromIterable(deviceAddresses),
        Observable.interval(0, 2, TimeUnit.SECONDS).takeUntil(completionRelay),
        DeviceAddressCombiner,
      )
      .map { deviceAddress ->
        val connector = Connector(this)
        // The empty handlers ignore items and errors, so connection outcomes never reach the
        // returned Completable.
        val disposable = Observable.just(deviceAddress)
          .map(DeviceLookupFunction(connector))
          .flatMap(DeviceTimeoutMapper(connector))
          .flatMap(ConnectAndBondFunction(connector))
          .subscribe({ }, { })
        // Reuses the existing map for the address, so a repeated connect for the same address adds
        // another entry beside the earlier ones.
        disposables[deviceAddress] = disposables[deviceAddress] ?: ConcurrentHashMap<UUID, Disposable>()
        val uuid = UUID.randomUUID()
        disposables[deviceAddress]?.put(uuid, disposable)

        Timber.d("Added disposable for $deviceAddress with uuid $uuid")
      }
      .toList()
      .toObservable()
      .flatMapCompletable(ConnectionsCompletionHandler(completionRelay))
  }

  /**
   * Dropping the address from the discovery map and from connections makes isDeviceFullyConnected
   * false for it from then on.
   */
  internal fun removeDevice(deviceAddress: String) {
    bleDeviceDiscoveryStates.value?.let { states ->
      val mutableBleDeviceStates = states.toMutableMap()
      Timber.d("Remove $deviceAddress from bleDeviceDiscoveryStates")
      mutableBleDeviceStates.remove(deviceAddress)
      bleDeviceDiscoveryStates.accept(mutableBleDeviceStates.toMap())
    }
    connections.remove(deviceAddress)
  }

  /**
   * Each stored disposable is disposed, including ones already disposed. The map itself is not
   * cleared; callers remove it from disposables first.
   */
  private fun disposeDisposables(
    disposablesMap: ConcurrentHashMap<UUID, Disposable>,
    deviceAddress: String,
  ) {
    disposablesMap.forEach { (uuid, disposable) ->
      Timber.d(
        "Dispose disposable (disposed=${disposable.isDisposed}) for $deviceAddress with uuid=$uuid",
      )
      disposable.dispose()
    }
  }

  // Errors for which the endpoint's own error transform is emitted
  private fun shouldBeSilentCompletion(
    type: BleCharacteristic,
    error: Throwable,
  ): Boolean =
    when (type.ordinal) {
      // Ordinals 0-3 never take this branch, so their errors go on to the removal and default
      // checks.
      0, 1, 2, 3 -> false
      // For ordinals 4-6, GATT errors and notification setup failures are emitted through the
      // endpoint's transform. Any ordinal above 6 throws.
      4, 5, 6 -> error is BleGattException || error is BleCannotSetCharacteristicNotificationException
      else -> throw NoWhenBranchMatchedException()
    }

  /**
   * Decides whether a failure drops the device, which makes the caller report it through
   * handleDeviceFailure with shouldDispose true.
   */
  private fun shouldRemoveDevice(
    type: BleCharacteristic,
    error: Throwable,
  ): Boolean =
    when (type.ordinal) {
      // Decisions depend on enum ordinals, so reordering BleCharacteristic constants changes
      // error handling.
      0, 1, 2, 3 -> error is BleGattException
      // For ordinals 4-6, a BleGattException has already matched shouldBeSilentCompletion, so only
      // a missing characteristic leads here.
      4, 5, 6 -> error is BleCharacteristicNotFoundException
      else -> throw NoWhenBranchMatchedException()
    }

  private fun shouldRegisterDefaultError(
    type: BleCharacteristic,
    error: Throwable,
  ): Boolean =
    when (type.ordinal) {
      // All seven ordinals treat a disconnect as a reportable error that still yields the fallback
      // value.
      0, 1, 2, 3, 4, 5, 6 -> error is BleDisconnectedException
      else -> throw NoWhenBranchMatchedException()
    }

  /**
   * Both relays receive events after the device leaves the saved list, discovery states and
   * connections, so subscribers see the device already removed.
   */
  internal fun handleDeviceFailure(deviceAddress: String, shouldDispose: Boolean, errorMessage: String, error: Throwable) {
    removeConnection(deviceAddress)
    removeDevice(deviceAddress)

    connectionErrorRelay.accept(
      ConnectionError(
        errorMessage,
        error,
        deviceAddress,
        shouldDispose,
      ),
    )
    connectionStateRelay.accept(
      ConnectionStateEvent(
        deviceAddress,
        shouldDispose,
      ),
    )
  }

  /**
   * Removes every saved device whose macAddress matches, so duplicates are removed too. The
   * connections map is left alone.
   */
  private fun removeConnection(deviceAddress: String) {
    savedBleDevicesRelay.value?.let {
      val connections = it.toMutableList()
      connections.iterator().apply {
        while (hasNext()) {
          if (next().macAddress == deviceAddress) {
            remove()
          }
        }
      }
      // Accepts even when nothing was removed, which still restarts the scanDevices streams.
      savedBleDevicesRelay.accept(connections)
    }
  }

  /**
   * Both device-removal and default-error branches turn a failure into a successful Single
   * carrying errorFallbackValue.
   */
  private fun <T> Endpoint<T>.handleOperationError(
    error: Throwable,
    errorTransform: (Throwable) -> Throwable,
  ): Single<T> =
    when {
      // Checks run in order, and only the first match applies. For example, a BleGattException error
      // removes the device for ordinals 0-3, but for ordinals 4-6 it is emitted through
      // errorTransform.
      shouldBeSilentCompletion(characteristic, error) -> {
        // errorTransform wraps the error. For example, sendCommand passes
        // WrapAsConnectionException and writeValue passes WrapAsWriteException.
        Single.error(errorTransform(error))
      }
      shouldRemoveDevice(characteristic, error) -> {
        handleDeviceFailure(deviceAddress, true, "Connection error (read value) with device removal for $characteristic", error)
        // The caller sees a success with the fallback, while the failure goes out only through the
        // relays.
        Single.just(errorFallbackValue)
      }
      shouldRegisterDefaultError(characteristic, error) -> {
        connectionErrorRelay.accept(
          ConnectionError(
            errorMessage = "Connection error (read value) with silent completion for $characteristic",
            error = error,
            deviceAddress = deviceAddress,
          ),
        )
        Single.just(errorFallbackValue)
      }
      else -> Single.error(error)
    }

  /**
   * Uses the same check order as handleOperationError, but produces a stream for observe.
   */
  private fun <T> Endpoint<T>.handleErrorWithEvent(
    error: Throwable,
  ): Observable<T> =
    when {
      shouldBeSilentCompletion(characteristic, error) -> {
        // The error emitted here is built by WrapThrowableFunction from the original error.
        Observable.error(WrapThrowableFunction(error))
      }
      shouldRemoveDevice(characteristic, error) -> {
        handleDeviceFailure(deviceAddress, true, "Connection error (observe value) with device removal for $characteristic", error)
        Observable.just(errorFallbackValue)
      }
      shouldRegisterDefaultError(characteristic, error) -> {
        connectionErrorRelay.accept(
          ConnectionError(
            errorMessage = "Connection error (observe value) with silent completion for $characteristic",
            error = error,
            deviceAddress = deviceAddress,
          ),
        )
        Observable.just(errorFallbackValue)
      }
      else -> Observable.error(error)
    }

  /**
   * A connection without the fully-discovered state, or that state without a connection, gives
   * false.
   */
  internal fun isDeviceFullyConnected(deviceAddress: String): Boolean =
    connections[deviceAddress]?.let {
      bleDeviceDiscoveryStates.value?.get(deviceAddress) == DiscoveryState.SERVICES_AND_CHARACTERISTICS_DISCOVERED
    } ?: false

  /**
   * Does nothing when no receiver is registered for the address. The address is passed on so that
   * a failure report carries it.
   */
  internal fun releaseBondReceiver(deviceAddress: String) {
    bondReceivers[deviceAddress]?.let {
      Timber.d("Unregister bond receiver for $deviceAddress")
      unregisterReceiver(it, deviceAddress)
      bondReceivers.remove(deviceAddress)
    }
  }

  /**
   * An IllegalArgumentException from Android's unregisterReceiver is reported on
   * connectionErrorRelay instead of being thrown. Any other exception propagates.
   */
  private fun unregisterReceiver(bondStateReceiver: BondStateReceiver, deviceAddress: String? = null) {
    try {
      (ComponentHolder.instance as AppComponentImpl).getContext().unregisterReceiver(bondStateReceiver)
    } catch (e: IllegalArgumentException) {
      connectionErrorRelay.accept(
        ConnectionError(
          errorMessage = "BondStateReceiver not registered, can not be unregistered",
          error = e,
          deviceAddress = deviceAddress,
        ),
      )
    }
  }

  /**
   * Keeps the address and drops the interval tick. The tick only paces the addresses two seconds
   * apart, starting at zero.
   */
  private object DeviceAddressCombiner : BiFunction<String, Long, String> {
    override fun apply(t1: String, t2: Long): String = t1
  }

  /**
   * Called once, with the list collected from all addresses. It stops the pacing interval and
   * completes immediately.
   */
  private class ConnectionsCompletionHandler(
    private val completion: PublishRelay<Unit>,
  ) : Function<List<Unit>, CompletableSource> {

    override fun apply(t: List<Unit>): CompletableSource {
      Timber.d("Processed all connections")
      completion.accept(Unit)
      return Completable.complete()
    }

  }

  private object BleStateMapper : Function<RxBleClient.State, ReadinessState> {
    override fun apply(t: RxBleClient.State): ReadinessState = t.mapToBleState()
  }

  /**
   * Hands the manager to the steps of one connect call: lookup, discovery, connect and bond.
   */
  class Connector(val manager: BleConnectionManager)

}

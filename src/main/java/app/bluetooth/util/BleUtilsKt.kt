/*
 * Top-level helpers shared by the Bluetooth and app-state code: Android view and window tweaks,
 * Bluetooth adapter lookup and enable requests, little-endian byte decoding, error mapping, and
 * wrappers that turn Rx Observables and Singles into ObservableWrapper effects. Several functions
 * reach the Bluetooth gateway or shared preferences through the ComponentHolder singleton, so that
 * holder must be set up before they run. Saved devices are stored as a set of JSON strings under
 * one preferences key. saveDevices writes them, loadSavedDevices reads them back, and mapping
 * functions convert them to and from CookingStation values. Reducer helpers scope a local reducer
 * to one property of global state and chain several reducers over the same action. The forwarding
 * functions at the end give other call shapes under distinct JVM names.
 */
@file:JvmName("BleUtilsKt")

package app.bluetooth.util

import android.app.Activity
import android.app.ActivityOptions
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.view.View
import android.view.Window
import androidx.core.content.edit
import app.ble.gatt.ReadCharacteristicError as ActionError
import app.ble.gatt.BleCharacteristic
import app.ble.gatt.WriteCharacteristicError as EffectError
import app.ble.gatt.Endpoint
import app.ble.gatt.SafeIntValueDecoder
import app.ble.gatt.UInt32Encoder
import app.ble.gatt.StatusCodeParser
import app.ble.gatt.NonEmptyUtf8Parser
import app.ble.connection.BleDeviceWithState
import app.ble.connection.BluetoothGateway
import app.ble.connection.BondState
import app.ble.connection.ReadinessState
import app.core.util.ByteArrayData
import app.core.util.IoToMainTransformer
import app.cooking.station.state.CookingStation
import app.cooking.station.state.CookingStationCharacteristics
import app.device.log.AppCenterErrorReporter
import app.device.log.LoggingParams
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.firmware.update.FirmwareChunkCallable
import app.firmware.update.FirmwareChunkWriter
import app.firmware.update.FlowControlState
import firmware.update.reducer.FirmwareAction
import firmware.update.reducer.HelpState
import app.network.ConnectionException
import app.network.ServerException
import app.state.AppAction
import app.state.Scope
import app.state.putExtra
import app.storage.SavedDevice
import app.store.result.Result as Either
import app.store.result.MapErrorToSingle
import app.store.result.None
import app.store.result.Option
import app.store.result.Some
import app.store.result.SomeValueGetter
import app.store.result.ValueToResult
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.garrorio.thermomixfriend.R
import com.garrorio.thermomixfriend.presentation.help.HelpActivity
import com.garrorio.thermomixfriend.presentation.splash.SplashScreenActivity
import java.io.IOException
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okio.Buffer
import retrofit2.HttpException
import timber.log.Timber

/**
 * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
 */
fun <T : View> T.visibilityFromBoolean(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * Returns null without asking for the service when the device lacks the BLE feature; otherwise
 * returns the manager's adapter, which may itself be null.
 */
fun Context.retrieveBluetoothAdapter(): BluetoothAdapter? {
    val bluetoothManager: BluetoothManager? = if (packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
        applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    } else null

    return bluetoothManager?.adapter
}

/**
 * True only when exponential backoff is off and the error is BleDisconnectedException with state equal to 19.
 */
fun isNonRetryableBleError(useExpBackoff: Boolean, throwable: Throwable): Boolean {
    return !(useExpBackoff) && throwable is BleDisconnectedException && throwable.state == 19
}

/**
 * I/O, unknown-host and timeout failures are wrapped as ConnectionException, and Retrofit HTTP
 * failures as ServerException. Any other throwable is returned unchanged.
 */
fun Throwable.mapToConnectionOrHttpError(): Throwable {
    return when (this) {
        is IOException,
        is UnknownHostException,
        is TimeoutException -> ConnectionException(this)
        is HttpException -> ServerException(this)
        else -> this
    }
}

fun <T> Observable<T>.toEffect(): ObservableWrapper<T> = ObservableWrapper(this)

/**
 * The Single is turned into an Observable first, so the effect emits at most one value.
 */
fun <T> Single<T>.toEffect(): ObservableWrapper<T> = ObservableWrapper(this.toObservable())

@Suppress("UNCHECKED_CAST")
fun <Type> Observable<Type>.applySchedulers(): Observable<Type> {
    // The cast restores the element type after composing with the shared IoToMainTransformer.
    return compose(IoToMainTransformer) as Observable<Type>
}

/**
 * Only Some values pass, and they are unwrapped to their content. A None emission produces nothing
 * downstream.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Observable<out Option<out T>>.filterSome(): Observable<T> = this
        .filter { Some::class.java.isInstance(it) }
        .map { Some::class.java.cast(it) }
        .map(SomeValueGetter.instance as Function<Some<*>, Any?>) as Observable<T>

/**
 * Copies the leading bytes into a 2-byte array; shorter input leaves the high byte zero, and input
 * longer than 2 bytes makes copyInto throw. Example: [0x34, 0x12] gives 0x1234 = 4660, and [0xFF,
 * 0xFF] reads as short -1, then the mask gives 65535.
 */
fun ByteArray.toIntFromUInt16() = ByteBuffer.wrap(this.copyInto(ByteArray(2))).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get().toInt() and 0xffff // unsigned short

/**
 * Same little-endian copy into 4 bytes, but the result stays a signed Int. Example: [0xFF, 0xFF,
 * 0xFF, 0xFF] gives -1, not 4294967295.
 */
fun ByteArray.toIntFromUInt32() = ByteBuffer.wrap(this.copyInto(ByteArray(4))).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get()

fun <T> T?.toOption(): Option<T> = if (this == null) None else Some(this)

/**
 * Emits false when no adapter is available, and otherwise the adapter's enabled flag at call time.
 */
fun isBluetoothEnabled(): ObservableWrapper<Boolean> {
    val context = ComponentHolder.getInstance().context
    return ObservableWrapper(context.retrieveBluetoothAdapter()?.isEnabled ?: false)
}

/**
 * The read goes through the shared Bluetooth gateway and is subscribed on the computation
 * scheduler.
 */
fun readSoftwareRevision(deviceAddress: String): Single<Either<ActionError, String>> = ComponentHolder.getInstance().bluetoothGateway
        .sendCommand(Endpoint(
                deviceAddress = deviceAddress,
                characteristic = BleCharacteristic.SOFTWARE_REVISION,
                parse = NonEmptyUtf8Parser,
                errorFallbackValue = ""
        ))
        .subscribeOn(Schedulers.computation())

/**
 * Works on a mutable copy, so the input collection is left unchanged. Every element whose property
 * equals the value is removed, not just the first.
 */
private fun <E> removeByProperty(list: Collection<E>, value: String, property: KProperty1<E, String>): Collection<E> {
    return list.toMutableList()
            .apply { removeAll { property.get(it) == value } }
}

fun <E> Set<E>.removeElementByProperty(propertyValueForItemToRemove: String, property: KProperty1<E, String>): Set<E> {
    return removeByProperty(this, propertyValueForItemToRemove, property).toSet()
}

/**
 * Maps the platform bond constants; any other integer becomes UNKNOWN.
 */
fun toBondState(bondState: Int): BondState {
    return when (bondState) {
        BluetoothDevice.BOND_NONE -> BondState.NONE
        BluetoothDevice.BOND_BONDING -> BondState.BONDING
        BluetoothDevice.BOND_BONDED -> BondState.BONDED
        else -> BondState.UNKNOWN
    }
}

/**
 * True when the installed app carries FLAG_DEBUGGABLE.
 */
fun Context.isDebug() = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

internal fun logWork(logMessage: String, params: LoggingParams?, throwable: Throwable?, isDebug: Boolean): ObservableWrapper<AppAction> {
    val work = AppCenterErrorReporter(isDebug, throwable, logMessage, params)
    // The work runs only when the effect gets subscribed
    return Observable.defer<AppAction>(ObservableWrapper.Companion.DeferredWork(work))
            .toEffect()
}

/**
 * A new Moshi adapter is built on each call. The stored set is replaced as a whole, so devices
 * missing from the list are dropped. Devices that serialize to the same JSON collapse into one set
 * entry.
 */
fun saveDevices(devicesToSave: List<SavedDevice>) {
    val adapter: JsonAdapter<SavedDevice> = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(SavedDevice::class.java)
    (ComponentHolder.getInstance() as AppComponentImpl).sharedPreferences.get().edit {
        val serializedDevices = devicesToSave.map { device ->
            val buffer = Buffer()
            try {
                adapter.toJson(buffer, device)
            } catch (e: IOException) {
                // Writing to an in-memory Buffer is treated as unable to fail, so an IOException
                // here is rethrown as an AssertionError.
                throw AssertionError(e)
            }
            // A fresh Buffer is used per device, and readUtf8 drains it, so no JSON carries over
            // between devices.
            buffer.readUtf8()
        }
        putStringSet("saved_device_addresses", serializedDevices.toSet())
    }
}

/**
 * The stored value is a string set, so the order of the returned list need not match the order
 * given to saveDevices. A missing key yields an empty list.
 */
fun loadSavedDevices(): List<SavedDevice> {
    val adapter: JsonAdapter<SavedDevice> = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(SavedDevice::class.java)
    val serializedDevices = (ComponentHolder.getInstance() as AppComponentImpl).sharedPreferences.get()
            .getStringSet("saved_device_addresses", setOf())!!
    return serializedDevices.toList().map { json ->
        // Content left after the first JSON value fails the load with JsonDataException.
        val device = adapter.fromJson(json)
        // fromJson returns null for a JSON null literal, and the non-null assertion then throws.
        device!!
    }
}

fun Context.resetNavigation() {
    val splashIntent = Intent(this, SplashScreenActivity::class.java)
    // CLEAR_TASK with NEW_TASK empties the current task, so the splash screen becomes its only
    // activity.
    splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    // Both the enter and exit animations use the no-op resource.
    startActivity(splashIntent, ActivityOptions.makeCustomAnimation(this, R.anim.noop_anim, R.anim.noop_anim).toBundle())
    Timber.i("Reset navigation from $this")
}

/**
 * The check starts at the first cause, not at the receiver, and needs an exact class match, so
 * subclasses of clazz do not count. The loop ends when a cause is null.
 */
fun <T> Throwable.containsCause(clazz: Class<T>): Boolean {
    var currentCause: Throwable = this
    while (true) {
        currentCause = currentCause.cause ?: break
        if (currentCause.javaClass == clazz) {
            return true
        }
    }
    return false
}

@Suppress("UNCHECKED_CAST")
fun <LocalValue, GlobalValue: Any, LocalAction : Any, GlobalAction: Any> scopeReducer(
        reducer: (LocalValue, LocalAction) -> Update<LocalValue, LocalAction>,
        value: KMutableProperty1<GlobalValue, LocalValue>,
        action: Prism<GlobalAction, LocalAction>
): Reducer<GlobalValue, GlobalAction> {
    // The casts only relabel generic types. PropertyReducer receives the action prism, the
    // property and the local reducer as they were passed.
    return PropertyReducer(action, value as KMutableProperty1<Any?, LocalValue>, reducer as (LocalValue, LocalAction) -> Pair<LocalValue, List<ObservableWrapper<LocalAction>>>) as Reducer<GlobalValue, GlobalAction>
}

/**
 * Emits a single Unit after timeout seconds (the unit is fixed to SECONDS) on the given scheduler,
 * and only then subscribes to the receiver effect. The result is cancellable under id with
 * cancelInFlight set. Example: with timeout 2, the wrapped effect starts 2 seconds after
 * subscription.
 */
fun <Action> ObservableWrapper<Action>.debounce(id: Any, timeout: Long, scheduler: Scheduler): ObservableWrapper<Action> {
    return Observable.just(Unit)
            .delay(timeout, TimeUnit.SECONDS, scheduler, false)
            .flatMap(Function<Unit, ObservableSource<out Action>> { this@debounce }, false, Int.MAX_VALUE)
            .toEffect()
            .cancellable(id = id, cancelInFlight = true)
}

/**
 * Asks the shared gateway to disconnect, subscribed on the computation scheduler.
 */
fun disconnectAllDevices(): Completable {
    return ComponentHolder.getInstance()
            .bluetoothGateway
            .disconnect()
            .subscribeOn(Schedulers.computation())
}

fun Activity.navigateToHelpActivity(scope: Scope<HelpState, FirmwareAction>) {
    val helpIntent = Intent(this, HelpActivity::class.java)

    // The scope goes into the intent through the app's putExtra helper.
    helpIntent.putExtra(scope)

    startActivity(helpIntent, ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_up, R.anim.noop_anim).toBundle())
}

/**
 * Does nothing when no adapter exists or Bluetooth is already on. Otherwise the system prompt's
 * result comes back to onActivityResult with requestCode.
 */
fun Activity.enableBluetoothWithUserConfirmation(requestCode: Int) {
    val bluetoothAdapter = retrieveBluetoothAdapter()
    if (bluetoothAdapter != null) {
        if (!bluetoothAdapter.isEnabled) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, requestCode)
        }
    }
}

/**
 * Only the light-status-bar bit is set or cleared, and the other system UI flags are kept.
 */
fun Window.updateStatusBar(isLightStatusBar: Boolean, color: Int) {
    decorView.let {
        it.systemUiVisibility = if (isLightStatusBar) {
            it.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            it.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
    statusBarColor = color
}

/**
 * Copies the address, ident number, serial number and hardware revision. Stations that compare
 * equal collapse in the resulting set.
 */
fun Collection<SavedDevice>.mapToCookingStationsSet(): Set<CookingStation> {
    return map { savedDevice ->
        CookingStation(
                deviceAddress = savedDevice.deviceAddress,
                identNumber = savedDevice.identNumber,
                characteristics = CookingStationCharacteristics(
                        serialNumber = savedDevice.serialNumber,
                        hardwareRevision = savedDevice.hardwareRevision
                )
        )
    }.toSet()
}

/**
 * Reverse of mapToCookingStationsSet, taking the same four fields back out of the station and its
 * characteristics.
 */
fun CookingStation.mapToSavedDevice(): SavedDevice {
    return SavedDevice(
            deviceAddress = deviceAddress,
            identNumber = identNumber,
            hardwareRevision = characteristics.hardwareRevision,
            serialNumber = characteristics.serialNumber
    )
}

/**
 * Readable and writable: values are decoded with SafeIntValueDecoder and encoded with
 * UInt32Encoder. A failed read falls back to -1.
 */
fun firmwareRemainingSize(deviceAddress: String): Endpoint<Int> {
    return Endpoint(
        deviceAddress = deviceAddress,
        characteristic = BleCharacteristic.FIRMWARE_REMAINING_SIZE,
        parse = SafeIntValueDecoder,
        encode = UInt32Encoder,
        errorFallbackValue = -1
    )
}

/**
 * Has a parser but no encoder. A failed read falls back to FlowControlState.UNKNOWN.
 */
fun flowControl(deviceAddress: String): Endpoint<FlowControlState> {
    return Endpoint(
            deviceAddress = deviceAddress,
            characteristic = BleCharacteristic.FLOW_CONTROL,
            parse = StatusCodeParser,
            errorFallbackValue = FlowControlState.UNKNOWN
    )
}

/**
 * The chunk selection runs inside fromCallable, so it happens on subscription. Its result is then
 * passed to FirmwareChunkWriter for this device.
 */
fun writeChunked(deviceAddress: String, chunkedData: List<ByteArrayData>, initialChunk: Int, missingChunk: Int): ObservableWrapper<Either<EffectError, ByteArray>> {
    return Single.fromCallable(FirmwareChunkCallable<Any>(initialChunk, missingChunk, chunkedData))
            .flatMap(FirmwareChunkWriter(deviceAddress))
            .toEffect()
}

@Suppress("UNCHECKED_CAST")
fun <E, V> Single<V>.toEither(func: (Throwable) -> E): Single<Either<E, V>> {
    return this
            .map(ValueToResult)
            .onErrorResumeNext(MapErrorToSingle<Any, E>(func)) as Single<Either<E, V>>
}

@JvmName("combinedReducer")
fun <Value : Any, Action: Any> combineReducers(vararg reducers: Reducer<Value, Action>): Reducer<Value, Action> {
    // The state goes through each reducer in turn; the effects are joined in the same order.
    return { value, action ->
        reducers.fold(Pair(value, listOf<ObservableWrapper<out Action>>())) { (state, effects), reducer ->
            val (newState, newEffects) = reducer(state, action)
            // New effects are appended, so the first reducer's effects come first. With no
            // reducers, the input state and an empty list are returned.
            Pair(newState, effects + newEffects)
        }
    }
}

/**
 * Any client state not listed here becomes NOT_READY.
 */
fun RxBleClient.State.mapToBleState(): ReadinessState {
    return when (this) {
        RxBleClient.State.LOCATION_PERMISSION_NOT_GRANTED -> ReadinessState.LOCATION_PERMISSION_NOT_GRANTED
        RxBleClient.State.BLUETOOTH_NOT_ENABLED -> ReadinessState.BLUETOOTH_NOT_ENABLED
        RxBleClient.State.LOCATION_SERVICES_NOT_ENABLED -> ReadinessState.LOCATION_NOT_ENABLED
        RxBleClient.State.READY -> ReadinessState.READY
        else -> ReadinessState.NOT_READY
    }
}

/**
 * READY and any state not listed return false.
 */
fun ReadinessState.isNotReady(): Boolean {
    @Suppress("WHEN_ENUM_CAN_BE_NULL_IN_JAVA")
    return when (this) {
        ReadinessState.NOT_READY,
        ReadinessState.LOCATION_PERMISSION_NOT_GRANTED,
        ReadinessState.BLUETOOTH_NOT_ENABLED,
        ReadinessState.LOCATION_NOT_ENABLED -> true
        else -> false
    }
}

/**
 * The gateway's state stream is subscribed on the io scheduler.
 */
fun observeBleState(): Observable<ReadinessState> {
    return ComponentHolder.getInstance()
            .bluetoothGateway
            .observeBleState()
            .subscribeOn(Schedulers.io())
}

/**
 * The address list, including null, and the backoff flag go to the gateway scan unchanged. The
 * scan is subscribed on the io scheduler.
 */
fun observeDeviceAddresses(deviceAddressList: List<String>?, useExpBackoff: Boolean): Observable<BleDeviceWithState> {
    return ComponentHolder.getInstance()
            .bluetoothGateway
            .scanDevices(deviceAddressList, useExpBackoff)
            .subscribeOn(Schedulers.io())
}

// The call shapes other files use for the helpers above.

@JvmName("toEffectOfObservable")
fun <T> toEffect(observable: Observable<T>): ObservableWrapper<T> = observable.toEffect()

/**
 * Java-callable form of Single.toEffect.
 */
@JvmName("toEffectOfSingle")
fun <T> toEffect(single: Single<T>): ObservableWrapper<T> = single.toEffect()

/**
 * The companion argument only selects this call shape and is not read.
 */
@Suppress("UNUSED_PARAMETER")
fun <T> cancel(companion: ObservableWrapper.Companion, id: Any): ObservableWrapper<T> = ObservableWrapper.cancel(id)

/**
 * Forwards to the member cancellable; cancelInFlight defaults to false here.
 */
fun <T> cancellable(effect: ObservableWrapper<T>, id: Any, cancelInFlight: Boolean = false): ObservableWrapper<T> =
        effect.cancellable(id, cancelInFlight)

/**
 * Copies the collection to a list and replaces the stored set with it.
 */
fun Collection<SavedDevice>.saveDevices() = saveDevices(toList())

fun <E> List<E>.removeElementByProperty(propertyValueForItemToRemove: String, property: KProperty1<E, String>): Set<E> =
        toSet().removeElementByProperty(propertyValueForItemToRemove, property)

/**
 * The receiver string is used as the device address, and the other arguments are forwarded in
 * order.
 */
@JvmName("writeChunkedTo")
fun String.writeChunked(chunkedData: List<ByteArrayData>, fullDataSize: Int, bytesLeft: Int) =
        writeChunked(this, chunkedData, fullDataSize, bytesLeft)

@JvmName("isDebugOf")
fun isDebug(context: Context): Boolean = context.isDebug()

/**
 * Property form of isDebug(), reading the same debuggable flag.
 */
val Context.isDebug: Boolean
    @JvmName("isDebugApp") get() = isDebug()

/**
 * Java-callable form of the mapping extension above.
 */
@JvmName("mapToConnectionOrHttpErrorOf")
fun mapToConnectionOrHttpError(throwable: Throwable): Throwable = throwable.mapToConnectionOrHttpError()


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
import app.ble.ActionError
import app.ble.ConnectionFailureType
import app.ble.EffectError
import app.ble.Endpoint
import app.ble.FirmwareRemainingSizeCharacteristic
import app.ble.FirmwareRemainingSizeTransformer
import app.ble.FlowControlCharacteristic
import app.ble.SoftwareRevisionCharacteristic
import app.ble.connection.BleDeviceWithState
import app.ble.connection.BondState
import app.ble.connection.ReadinessState
import app.core.util.ByteArrayData
import app.core.util.IoToMainTransformer
import app.cooking.station.state.CookingStation
import app.cooking.station.state.CookingStationCharacteristics
import app.device.log.AppCenterErrorReporter
import app.device.log.LoggingParams
import app.di.AppComponentImpl
import app.di.AppInjector
import app.firmware.update.FirmwareChunkCallable
import app.firmware.update.FirmwareChunkWriter
import app.firmware.update.FlowControlState
import firmware.update.reducer.FirmwareAction
import app.firmware.update.reducer.FirmwareState
import app.network.ConnectionException
import app.network.ServerException
import app.state.AppAction
import app.state.Scope
import app.state.putScope
import app.storage.SavedDevice
import app.store.result.Either
import app.store.result.MapErrorToSingle
import app.store.result.None
import app.store.result.Option
import app.store.result.Some
import app.store.result.SomeValueGetter
import app.store.result.ValueToResult
import com.squareup.moshi.JsonAdapter
import com.garrorio.thermomixfriend.R
import com.garrorio.thermomixfriend.presentation.help.HelpActivity
import com.garrorio.thermomixfriend.presentation.splash.SplashScreenActivity
import java.io.IOException
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1

fun <T : View> T.visibilityFromBoolean(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

fun Context.retrieveBluetoothAdapter(): BluetoothAdapter? {
    // This is null on devices without BLE; the manager's adapter can also be null.
    val bluetoothManager: BluetoothManager? = if (packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
        applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    } else null

    return bluetoothManager?.adapter
}

fun emptyDisposable(): r.a.w.c = r.a.w.e(r.a.z.b.a.b)

/**
 * True only when exponential backoff is off and the error is p.g.a.r0.f with b_3 equal to 19.
 */
fun isNonRetryableBleError(useExpBackoff: Boolean, throwable: Throwable): Boolean {
    return !(useExpBackoff) && throwable is p.g.a.r0.f && throwable.b_3 == 19
}

fun Throwable.mapToConnectionOrHttpError(): Throwable {
    return when (this) {
        is IOException,
        is UnknownHostException,
        is TimeoutException -> ConnectionException(this)
        is x.h -> ServerException(this)
        else -> this
    }
}

fun <T> r.a.j<T>.toEffect(): ObservableWrapper<T> = ObservableWrapper(this)

fun <T> r.a.q_2<T>.toEffect(): ObservableWrapper<T> = ObservableWrapper(this.o())

@Suppress("UNCHECKED_CAST")
fun <Type> r.a.j<Type>.applySchedulers(): r.a.j<Type> {
    return k(IoToMainTransformer) as r.a.j<Type>
}

@Suppress("UNCHECKED_CAST")
fun <T> r.a.j<out Option<out T>>.filterSome(): r.a.j<T> = this
        .t(r.a.z.b.a.e(Some::class.java))
        .D(r.a.z.b.a.d(Some::class.java))
        .D(SomeValueGetter) as r.a.j<T>

/**
 * Little-endian, unsigned: [0x34, 0x12] gives 0x1234 = 4660, and [0xFF, 0xFF] gives 65535 rather
 * than -1. A one-byte array is zero-padded, so [0x05] gives 5. An array longer than 2 bytes throws
 * from copyInto.
 */
fun ByteArray.toIntFromUInt16() = ByteBuffer.wrap(this.copyInto(ByteArray(2))).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get().toInt() and 0xffff // unsigned short

/**
 * Little-endian but signed: [0xFF, 0xFF, 0xFF, 0xFF] gives -1, so values above Int.MAX_VALUE come
 * out negative. Shorter arrays are zero-padded and longer ones throw.
 */
fun ByteArray.toIntFromUInt32() = ByteBuffer.wrap(this.copyInto(ByteArray(4))).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get()

fun <T> T?.toOption(): Option<T> = if (this == null) None else Some(this)

fun isBluetoothEnabled(): ObservableWrapper<Boolean> {
    val context = (AppInjector.appComponent as AppComponentImpl).context
    // The state is read once, when this is called. Without an adapter it is false.
    return ObservableWrapper(context.retrieveBluetoothAdapter()?.isEnabled ?: false)
}

fun readSoftwareRevision(deviceAddress: String): r.a.q_2<Either<ActionError, String>> = (AppInjector.appComponent as AppComponentImpl).bluetoothGateway
        .sendCommand(Endpoint(
                deviceAddress = deviceAddress,
                connectionFailureType = ConnectionFailureType.SOFTWARE_REVISION,
                characteristic = SoftwareRevisionCharacteristic,
                defaultValue = ""
        ))
        .m(r.a.d0.a.b)

/**
 * Every match is removed, not just the first, and the input collection is left untouched.
 */
private fun <E> removeByProperty(list: Collection<E>, value: String, property: KProperty1<E, String>): Collection<E> {
    return list.toMutableList()
            .apply { removeAll { property.get(it) == value } }
}

fun <E> Set<E>.removeElementByProperty(propertyValueForItemToRemove: String, property: KProperty1<E, String>): Set<E> {
    return removeByProperty(this, propertyValueForItemToRemove, property).toSet()
}

/**
 * Any value other than these three constants maps to UNKNOWN.
 */
fun toBondState(bondState: Int): BondState {
    return when (bondState) {
        BluetoothDevice.BOND_NONE -> BondState.NONE
        BluetoothDevice.BOND_BONDING -> BondState.BONDING
        BluetoothDevice.BOND_BONDED -> BondState.BONDED
        else -> BondState.UNKNOWN
    }
}

fun Context.isDebug() = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

fun logWork(logMessage: String, params: LoggingParams?, throwable: Throwable?, isDebug: Boolean): ObservableWrapper<AppAction> {
    val work = AppCenterErrorReporter(isDebug, throwable, logMessage, params)
    // The work runs only when the effect gets subscribed
    return r.a.z.e.e.k<AppAction>(ObservableWrapper.Companion.DeferredWork(work))
            .toEffect()
}

/**
 * This replaces the whole stored set. Devices that serialize identically collapse into one entry,
 * and list order is not kept.
 */
fun saveDevices(devicesToSave: List<SavedDevice>) {
    val adapter: JsonAdapter<SavedDevice> = p.h.a.t_2(p.h.a.t_2.a()).a(SavedDevice::class.java)
    (AppInjector.appComponent as AppComponentImpl).sharedPreferencesProvider.get().edit {
        val serializedDevices = devicesToSave.map { device ->
            val buffer = v.f()
            try {
                adapter.d(p.h.a.o_2(buffer), device)
            } catch (e: IOException) {
                // A serialization IOException becomes an AssertionError instead of being returned.
                throw AssertionError(e)
            }
            buffer.g0()
        }
        putStringSet("saved_device_addresses", serializedDevices.toSet())
    }
}

fun loadSavedDevices(): List<SavedDevice> {
    val adapter: JsonAdapter<SavedDevice> = p.h.a.t_2(p.h.a.t_2.a()).a(SavedDevice::class.java)
    // A missing key yields an empty list. Order comes from the stored set, not from the order of
    // saving.
    val serializedDevices = (AppInjector.appComponent as AppComponentImpl).sharedPreferencesProvider.get()
            .getStringSet("saved_device_addresses", setOf())!!
    return serializedDevices.toList().map { json ->
        val buffer = v.f()
        buffer.v0(json)
        val reader = p.h.a.n_2(buffer)
        val device = adapter.a(reader)
        // Content left after the first JSON value fails the load with p.h.a.j unless adapter.b()
        // is true.
        if (!adapter.b() && reader.b0() != p.h.a.m.b.END_DOCUMENT) {
            throw p.h.a.j("JSON document was not fully consumed.")
        }
        // A stored JSON null makes this throw.
        device!!
    }
}

fun Context.resetNavigation() {
    val splashIntent = Intent(this, SplashScreenActivity::class.java)
    // NEW_TASK is needed when this Context is not an Activity. CLEAR_TASK makes the splash screen
    // the only activity in the task.
    splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    startActivity(splashIntent, ActivityOptions.makeCustomAnimation(this, R.anim.noop_anim, R.anim.noop_anim).toBundle())
    y.a.a.d.h("Reset navigation from $this")
}

/**
 * The search starts at the first cause, not at this throwable itself. The class must match
 * exactly, so subclasses of clazz do not count.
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

fun <LocalValue : Any, GlobalValue: Any, LocalAction : Any, GlobalAction: Any> scopeReducer(
        reducer: (LocalValue, LocalAction) -> Update<LocalValue, LocalAction>,
        value: KMutableProperty1<GlobalValue, LocalValue>,
        action: Prism<GlobalAction, LocalAction>
): Reducer<GlobalValue, GlobalAction> {
    return PropertyReducer(action, value, reducer)
}

/**
 * Only the first non-null next is stored. A second one gets h() called on it and false is
 * returned. That second attempt is reported unless upstream already holds DISPOSED.
 */
fun setOnce(upstream: AtomicReference<r.a.w.c>, next: r.a.w.c?, observer: Class<*>): Boolean {
    if (next == null) throw NullPointerException("next is null")
    if (!upstream.compareAndSet(null, next)) {
        next.h()
        if (upstream.get() !== r.a.z.a.c.DISPOSED) {
            val name = observer.name
            r.a.c0.a.d(r.a.x.d("It is not allowed to subscribe with a(n) $name multiple times. Please create a fresh instance of $name and subscribe that to the target source instead."))
        }
        return false
    }
    return true
}

@Suppress("UNCHECKED_CAST")
fun <T, R> tryScalarXMapSubscribe(
        source: r.a.m<T>,
        observer: r.a.o_2<in R>,
        mapper: r.a.y.f<in T, out r.a.m<out R>>
): Boolean {
    // Returns false only when source is not Callable, and the caller must then subscribe normally.
    // In every other case observer has already been signalled.
    val empty = r.a.z.a.d.INSTANCE
    if (source is Callable<*>) {
        val value: Any?
        try {
            // Fatal errors escape through rethrowFatal before observer sees anything. A null
            // result is treated as completion without a value.
            value = source.call()
        } catch (t: Throwable) {
            rethrowFatal(t)
            observer.c(empty)
            observer.a(t)
            return true
        }

        if (value == null) {
            observer.c(empty)
            observer.b()
            return true
        }

        val mapped: r.a.m<out R>
        try {
            mapped = Objects.requireNonNull(mapper.b(value as T), "The mapper returned a null ObservableSource")
        } catch (t: Throwable) {
            rethrowFatal(t)
            observer.c(empty)
            observer.a(t)
            return true
        }

        // A Callable mapped source is read directly and emitted through z0 instead of being
        // subscribed.
        if (mapped is Callable<*>) {
            val result: Any?
            try {
                result = mapped.call()
            } catch (t: Throwable) {
                rethrowFatal(t)
                observer.c(empty)
                observer.a(t)
                return true
            }

            if (result == null) {
                observer.c(empty)
                observer.b()
                return true
            }

            val scalar = r.a.z.e.e.z0(observer, result as R)
            observer.c(scalar)
            scalar.run()
        } else {
            (mapped as r.a.m<R>).g(observer)
        }
        return true
    }
    return false
}

/**
 * The value is delivered only by the caller that moves counter from 0 to 1. If counter is already
 * taken, the value is dropped. A terminal event that arrives during delivery leaves counter above
 * zero after the decrement, so this caller delivers it.
 */
fun <T> drainEmit(observer: r.a.o_2<in T>, value: T, counter: AtomicInteger, error: r.a.z.j.c) {
    if (counter.get() == 0 && counter.compareAndSet(0, 1)) {
        observer.f(value)
        if (counter.decrementAndGet() != 0) {
            val ex = error.b()
            if (ex != null) {
                observer.a(ex)
            } else {
                observer.b()
            }
        }
    }
}

/**
 * Only the caller that finds counter at 0 delivers the terminal event. Otherwise the caller that
 * holds counter delivers it when it decrements in drainEmit.
 */
fun drainTerminate(observer: r.a.o_2<*>, counter: AtomicInteger, error: r.a.z.j.c) {
    if (counter.getAndIncrement() == 0) {
        val ex = error.b()
        if (ex != null) {
            observer.a(ex)
        } else {
            observer.b()
        }
    }
}

/**
 * If error.a rejects t, t is passed to r.a.c0.a.d and never reaches observer.
 */
fun collectError(observer: r.a.o_2<*>, t: Throwable, counter: AtomicInteger, error: r.a.z.j.c) {
    if (error.a(t)) {
        if (counter.getAndIncrement() == 0) {
            observer.a(error.b())
        }
    } else {
        r.a.c0.a.d(t)
    }
}

/**
 * Returns the value before the add. The sum saturates at Long.MAX_VALUE: r = MAX_VALUE - 1 and n =
 * 5 overflow negative and are stored as MAX_VALUE. Once MAX_VALUE is reached, it never changes
 * here.
 */
fun addRequested(requested: AtomicLong, n: Long): Long  {
    var r: Long
    var u: Long
    do {
        r = requested.get()
        if (r == Long.MAX_VALUE) {
            return Long.MAX_VALUE
        }
        u = r + n
        if (u < 0) {
            u = Long.MAX_VALUE
        }
    } while (!requested.compareAndSet(r, u))
    return r
}

/**
 * Returns the value after the subtraction. Going below zero is reported and clamped: r = 3 and n =
 * 5 report -2 and store 0. MAX_VALUE is never decreased.
 */
fun subtractRequested(requested: AtomicLong, n: Long): Long {
    var r: Long
    var u: Long
    do {
        r = requested.get()
        if (r == Long.MAX_VALUE)  {
            return Long.MAX_VALUE
        }
        u = (r - n)
        if (u < 0) {
            r.a.c0.a.d(IllegalStateException("More produced than requested: $u"))
            u = 0
        }
    } while (!requested.compareAndSet(r, u))

    return u
}

/**
 * 5 gives 8 and 8 stays 8, since 7 has 29 leading zeros and 1 shl 3 = 8. Both 1 and 0 give 1,
 * because a shift by 32 wraps to 0. Inputs above 2^30 give Int.MIN_VALUE.
 */
fun roundToPowerOfTwo(value: Int): Int {
    return 1 shl (32 - Integer.numberOfLeadingZeros(value - 1))
}

fun <Action> ObservableWrapper<Action>.debounce(id: Any, timeout: Long, scheduler: r.a.p_2): ObservableWrapper<Action> {
    // timeout is counted in seconds.
    return r.a.z.e.e.j0(Unit)
            .n(timeout, TimeUnit.SECONDS, scheduler, false)
            .x(r.a.y.f<Unit, r.a.m<out Action>> { this@debounce }, false, Int.MAX_VALUE)
            .toEffect()
            .cancellable(id = id, cancelInFlight = true)
}

fun appCompletable(): r.a.a {
    return (AppInjector.appComponent as AppComponentImpl)
            .bluetoothGateway
            .disconnect()
            .i(r.a.d0.a.b)
}

fun Activity.navigateToHelpActivity(scope: Scope<FirmwareState, FirmwareAction>) {
    val helpIntent = Intent(this, HelpActivity::class.java)

    putScope(helpIntent, scope)

    startActivity(helpIntent, ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_up, R.anim.noop_anim).toBundle())
}

fun Activity.enableBluetoothWithUserConfirmation(requestCode: Int) {
    val bluetoothAdapter = retrieveBluetoothAdapter()
    if (bluetoothAdapter != null) {
        // Nothing is started when there is no adapter or it is already on, so no result arrives
        // for requestCode.
        if (!bluetoothAdapter.isEnabled) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, requestCode)
        }
    }
}

fun Window.updateStatusBar(isLightStatusBar: Boolean, color: Int) {
    decorView.let {
        // Only the light-status-bar bit is changed; the other system UI flags are kept.
        it.systemUiVisibility = if (isLightStatusBar) {
            it.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            it.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
    statusBarColor = color
}

/**
 * Stations that are equal collapse into one entry.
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

fun CookingStation.mapToSavedDevice(): SavedDevice {
    return SavedDevice(
            deviceAddress = deviceAddress,
            identNumber = identNumber,
            hardwareRevision = characteristics.hardwareRevision,
            serialNumber = characteristics.serialNumber
    )
}

fun firmwareRemainingSize(deviceAddress: String): Endpoint<Int> {
    return Endpoint(
        deviceAddress = deviceAddress,
        connectionFailureType = ConnectionFailureType.FIRMWARE_REMAINING_SIZE,
        characteristic = FirmwareRemainingSizeCharacteristic,
        transformer = FirmwareRemainingSizeTransformer,
        defaultValue = -1
    )
}

fun flowControl(deviceAddress: String): Endpoint<FlowControlState> {
    return Endpoint(
            deviceAddress = deviceAddress,
            connectionFailureType = ConnectionFailureType.FLOW_CONTROL,
            characteristic = FlowControlCharacteristic,
            defaultValue = FlowControlState.UNKNOWN
    )
}

fun writeChunked(deviceAddress: String, chunkedData: List<ByteArrayData>, initialChunk: Int, missingChunk: Int): ObservableWrapper<Either<EffectError, ByteArray>> {
    return r.a.z.e.f.k(FirmwareChunkCallable(initialChunk, missingChunk, chunkedData))
            .f(FirmwareChunkWriter(deviceAddress))
            .toEffect()
}

@Suppress("UNCHECKED_CAST")
fun <E, V> r.a.q_2<V>.toEither(func: (Throwable) -> E): r.a.q_2<Either<E, V>> {
    return this
            .i(ValueToResult)
            .k(MapErrorToSingle(func)) as r.a.q_2<Either<E, V>>
}

fun <Value : Any, Action: Any> combineReducers(vararg reducers: Reducer<Value, Action>): Reducer<Value, Action> {
    return ComposedFunction(reducers = reducers)
}

/**
 * Only these three kinds are rethrown. Any other throwable returns normally so the caller can
 * route it to the observer.
 */
fun rethrowFatal(t: Throwable) {
    if (t is VirtualMachineError) {
        throw t
    }
    if (t is ThreadDeath) {
        throw t
    }
    if (t is LinkageError) {
        throw t
    }
}

fun p.g.a.f0.a.mapToBleState(): ReadinessState {
    // Ordinals of the client's state enum
    return when (ordinal) {
        1 -> ReadinessState.LOCATION_PERMISSION_NOT_GRANTED
        2 -> ReadinessState.BLUETOOTH_NOT_ENABLED
        3 -> ReadinessState.LOCATION_NOT_ENABLED
        4 -> ReadinessState.READY
        else -> ReadinessState.NOT_READY
    }
}

fun ReadinessState.isNotReady(): Boolean {
    @Suppress("WHEN_ENUM_CAN_BE_NULL_IN_JAVA")
    return when (this) {
        // READY, and any state not listed, count as ready.
        ReadinessState.NOT_READY,
        ReadinessState.LOCATION_PERMISSION_NOT_GRANTED,
        ReadinessState.BLUETOOTH_NOT_ENABLED,
        ReadinessState.LOCATION_NOT_ENABLED -> true
        else -> false
    }
}

fun observeBleState(): r.a.j<ReadinessState> {
    return (AppInjector.appComponent as AppComponentImpl)
            .bluetoothGateway
            .observeBleState()
            .M(r.a.d0.a.c)
}

fun observeDeviceAddresses(deviceAddressList: List<String>, useExpBackoff: Boolean): r.a.j<BleDeviceWithState> {
    return (AppInjector.appComponent as AppComponentImpl)
            .bluetoothGateway
            .scanDevices(deviceAddressList, useExpBackoff)
            .M(r.a.d0.a.c)
}

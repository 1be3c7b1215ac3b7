package app.ble.connection

import app.ble.gatt.LogConnectionError as ConnectionError
import app.bluetooth.util.containsCause
import app.bluetooth.util.isNonRetryableBleError
import com.polidea.rxandroidble2.exceptions.BleAdapterDisabledException
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException
import com.polidea.rxandroidble2.exceptions.BleGattCannotStartException
import com.polidea.rxandroidble2.exceptions.BleGattException
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import timber.log.Timber

// Per connection error: complete quietly, retry after a delay, or pass the error on
internal class ConnectionErrorHandler(private val owner: BleConnectionManager, private val deviceAddress: String) : Function<Throwable, Observable<Any>> {

    override fun apply(error: Throwable): Observable<Any> {
        // A BleDisconnectedException caused by a BleAdapterDisabledException ends the chain without an
        // error. The device is dropped and the error is published on the relay.
        val isConnecting: Observable<Any> = if (error is BleDisconnectedException && error.containsCause(BleAdapterDisabledException::class.java)) {
            Timber.w(error, "Connection error, complete the chain as error is handled elsewhere")
            owner.connectionErrorRelay.accept(ConnectionError(
                    errorMessage = "Connection error with completion, handled elsewhere",
                    deviceAddress = deviceAddress,
                    error = error))
            owner.removeDevice(deviceAddress)
            Observable.empty()
        } else {
            val maxBackoffReached = owner.isDeviceFullyConnected(deviceAddress)
            // Retryable means either a BleGattException that is not a BleGattCannotStartException, or a
            // BleDisconnectedException with no BleAdapterDisabledException cause that
            // `isNonRetryableBleError` accepts. Anything else is passed on as an error.
            val isRetryable = !((error !is BleGattException || error is BleGattCannotStartException) && (error !is BleDisconnectedException || error.containsCause(BleAdapterDisabledException::class.java) || isNonRetryableBleError(maxBackoffReached, error)))
            if (isRetryable) {
                Timber.w(error, "Connection error, retrying in 2 seconds...")
                owner.connectionErrorRelay.accept(ConnectionError(
                        errorMessage = "Connection error triggering retry",
                        error = error,
                        deviceAddress = deviceAddress))
                owner.removeDevice(deviceAddress)
                // Emits the error as a plain item after 2 seconds rather than failing.
                Observable.just<Any>(error).delay(2, TimeUnit.SECONDS)
            } else {
                Observable.error(error)
            }
        }
        return isConnecting
    }
}

/*
 * Replaces a connection error with a follow-up stream. Terminal errors go to the manager's
 * handleDeviceFailure for this device, and the stream then ends without an error; all other errors
 * are emitted again unchanged. The four listed GATT failure types are always terminal. Any other
 * error is terminal only when isNonRetryableBleError says so, given whether the manager reports
 * the device as fully connected.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleDevice
import app.ble.gatt.DeviceUnknownError
import com.polidea.rxandroidble2.exceptions.BleGattCallbackTimeoutException
import app.bluetooth.util.isNonRetryableBleError
import com.polidea.rxandroidble2.exceptions.BleCharacteristicNotFoundException
import com.polidea.rxandroidble2.exceptions.BleGattCannotStartException
import io.reactivex.Observable
import io.reactivex.functions.Function

class ConnectionErrorFallback(
    private val owner: ConnectAndBondFunction,
    private val device: RxBleDevice
) :
    Function<Throwable, Observable<Any>>
{

    override fun apply(throwable: Throwable): Observable<Any>
    {
        // Read once, before branching, so both paths use the connection state as it stood when the
        // error was handled.
        val isFullyConnected = owner.owner.manager.isDeviceFullyConnected(device.macAddress)
        // Matched by type before any other check: DeviceUnknownError is defined in the app, and
        // the other three come from RxAndroidBle.
        when (throwable)
        {
            is DeviceUnknownError, is BleGattCannotStartException, is BleGattCallbackTimeoutException, is BleCharacteristicNotFoundException ->
            {
                return handleTerminalFailure(throwable, isFullyConnected)
            }

            else ->
            {
                // The connection state read above is passed in, so the same error can be terminal
                // in one connection state and passed on in the other.
                if (isNonRetryableBleError(
                        isFullyConnected,
                        throwable
                    )
                )
                    return handleTerminalFailure(throwable, isFullyConnected)
                else
                {
                    // Errors not classed as non-retryable are passed on unchanged as an error.
                    return Observable.error(throwable)
                }
            }
        }
    }

    /**
     * Recomputes non-retryability for the removal flag, so listed failure types may pass false;
     * returning empty completes the stream without the error.
     */
    private fun handleTerminalFailure(throwable: Throwable, isFullyConnected: Boolean): Observable<Any>
    {
        // If we hit a TERMINAL failure:
        // 1. Handle the device failure
        owner.owner.manager.handleDeviceFailure(
            device.macAddress,
            isNonRetryableBleError(
                isFullyConnected,
                throwable
            ),
            "Connection error (general) with device removal",
            throwable
        )

        // 2. Complete without propagating the error
        return Observable.empty()
    }
}

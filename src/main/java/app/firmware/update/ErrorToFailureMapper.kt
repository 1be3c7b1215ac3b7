/*
 * Converts a Throwable into a ThrowableFailure: disconnect and GATT exceptions are wrapped, and
 * any other error must already be a ThrowableFailure, or the cast throws ClassCastException.
 */
package app.firmware.update

import app.ble.gatt.ObserveDeviceConnectionStateError as ThrowableFailure
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException
import com.polidea.rxandroidble2.exceptions.BleGattException

object ErrorToFailureMapper : (Throwable) -> ThrowableFailure {
    override fun invoke(error: Throwable): ThrowableFailure {
        return when {
            error is BleDisconnectedException -> ThrowableFailure(error)
            error is BleGattException -> ThrowableFailure(error)
            else -> error as ThrowableFailure
        }
    }
}

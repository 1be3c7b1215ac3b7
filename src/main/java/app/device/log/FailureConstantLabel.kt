/*
 * Label function for ThrowableFailure values that ignores the failure and always returns the
 * string fixed at construction.
 */
package app.device.log

import app.ble.gatt.ObserveDeviceConnectionStateError as ThrowableFailure

internal class FailureConstantLabel(private val value: String) :
    (ThrowableFailure) -> String {

    override fun invoke(it: ThrowableFailure) =
        value
}

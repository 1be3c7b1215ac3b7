/*
 * Sends one firmware chunk to the device over the FIRMWARE_UPDATE_DATA characteristic and returns
 * the gateway's write Result as a Single.
 */
package app.firmware.update

import app.ble.gatt.BleCharacteristic
import app.ble.gatt.Endpoint
import app.ble.gatt.WriteCharacteristicError
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.store.result.Result
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * Builds a new Endpoint on every call. ComponentHolder's instance must be an AppComponentImpl, or
 * the cast throws. Only subscription to the returned Single moves to the computation scheduler.
 */
internal class FirmwareChunkWriter(val deviceAddress: String) : Function<ByteArray, Single<Result<WriteCharacteristicError, ByteArray>>> {
    override fun apply(chunk: ByteArray): Single<Result<WriteCharacteristicError, ByteArray>> =
        (ComponentHolder.getInstance() as AppComponentImpl).getBluetoothGateway().writeValue(
            Endpoint(
                deviceAddress,
                BleCharacteristic.FIRMWARE_UPDATE_DATA,
                ByteArrayIdentity.IDENTITY_A,
                ByteArrayIdentity.IDENTITY_B,
                ByteArray(0)
            ),
            chunk
        ).subscribeOn(Schedulers.computation())
}

/*
 * Writes a checksum Int to the same FIRMWARE_UPDATE_DATA characteristic that FirmwareChunkWriter
 * uses for chunks, and returns the write Result as a Single.
 */
package app.firmware.update

import app.ble.gatt.BleCharacteristic
import app.ble.gatt.Endpoint
import app.ble.gatt.SafeIntDecoder
import app.ble.gatt.UInt16Encoder
import app.ble.gatt.WriteCharacteristicError
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.store.result.Result
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * Unlike FirmwareChunkWriter, its Endpoint pairs SafeIntDecoder and UInt16Encoder with 0 for the
 * Int value. The cast to AppComponentImpl throws if the holder keeps another type.
 */
internal class FirmwareCrcWriter(val deviceAddress: String) : Function<Int, Single<Result<WriteCharacteristicError, Int>>> {
    override fun apply(crc: Int): Single<Result<WriteCharacteristicError, Int>> =
        (ComponentHolder.getInstance() as AppComponentImpl).getBluetoothGateway().writeValue(
            Endpoint(
                deviceAddress,
                BleCharacteristic.FIRMWARE_UPDATE_DATA,
                SafeIntDecoder,
                UInt16Encoder,
                0
            ),
            crc
        ).subscribeOn(Schedulers.computation())
}

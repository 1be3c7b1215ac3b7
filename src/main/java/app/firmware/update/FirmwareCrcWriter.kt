package app.firmware.update

import app.ble.gatt.UInt16Encoder as BleState
import app.ble.gatt.ConnectionFailureType
import app.ble.gatt.Endpoint
import app.ble.gatt.SafeIntDecoder as IntConverter
import app.di.AppComponentImpl
import app.di.ComponentHolder
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

internal class FirmwareCrcWriter<T, R>(val deviceAddress: String) : Function<Int, Any> {
    /**
     * Uses the same FIRMWARE_UPDATE_DATA failure type as chunk writes. crc is passed unchecked, so
     * zero or negative values are sent too.
     */
    override fun apply(crc: Int): Any =
        (ComponentHolder.getInstance() as AppComponentImpl).getBluetoothGateway().writeValue(
            Endpoint(
                deviceAddress,
                ConnectionFailureType.FIRMWARE_UPDATE_DATA,
                IntConverter,
                BleState,
                0
            ),
            crc
        ).subscribeOn(Schedulers.computation())
}

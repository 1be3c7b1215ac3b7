package app.firmware.update

import app.ble.gatt.BleState
import app.ble.gatt.ConnectionFailureType
import app.ble.gatt.Endpoint
import app.ble.gatt.IntConverter
import app.di.AppComponentImpl
import app.di.AppInjector

internal class FirmwareCrcWriter<T, R>(val deviceAddress: String) : r.a.y.f<Int, Any> {
    /**
     * Uses the same FIRMWARE_UPDATE_DATA failure type as chunk writes. crc is passed unchecked, so
     * zero or negative values are sent too.
     */
    override fun b(crc: Int): Any =
        (AppInjector.appComponent as AppComponentImpl).bleGateway().writeValue(
            Endpoint(
                deviceAddress,
                ConnectionFailureType.FIRMWARE_UPDATE_DATA,
                IntConverter,
                BleState,
                0
            ),
            crc
        ).m(r.a.d0.a.b)
}

package app.firmware.update

import app.ble.gatt.ConnectionFailureType
import app.ble.gatt.Endpoint
import app.di.AppComponentImpl
import app.di.AppInjector
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import unnamed.ByteArrayIdentity

internal class FirmwareChunkWriter<T, R>(val deviceAddress: String) : Function<ByteArray, Any> {
    /**
     * Writes chunk unchanged to deviceAddress under the FIRMWARE_UPDATE_DATA endpoint. An empty
     * array is still sent, not skipped.
     */
    override fun apply(chunk: ByteArray): Any =
        (AppInjector.appComponent as AppComponentImpl).bleGateway().writeValue(
            Endpoint(
                deviceAddress,
                ConnectionFailureType.FIRMWARE_UPDATE_DATA,
                ByteArrayIdentity.IDENTITY_A,
                ByteArrayIdentity.IDENTITY_B,
                ByteArray(0)
            ),
            chunk
        ).subscribeOn(Schedulers.computation())
}

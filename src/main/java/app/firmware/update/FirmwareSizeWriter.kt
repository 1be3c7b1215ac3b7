package app.firmware.update

import app.bluetooth.util.firmwareRemainingSize
import app.di.AppComponentImpl
import app.di.ComponentHolder
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

internal class FirmwareSizeWriter<T, R>(val deviceAddress: String) : Function<Int, Any> {
    /**
     * Writes size to the firmwareRemainingSize endpoint for deviceAddress. The value from
     * Timber.d is ignored inside let.
     */
    override fun apply(size: Int): Any =

        Timber.d("writeBinarySizeEffect, size=$size")
            .let {
                (ComponentHolder.getInstance() as AppComponentImpl).getBluetoothGateway().writeValue(
                    firmwareRemainingSize(deviceAddress),
                    size
                )
            }.subscribeOn(Schedulers.computation())
}

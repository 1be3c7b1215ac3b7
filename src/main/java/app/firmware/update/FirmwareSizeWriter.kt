/*
 * Writes a size value for deviceAddress through the endpoint built by firmwareRemainingSize, and
 * returns the gateway's write Result as a Single.
 */
package app.firmware.update

import app.ble.gatt.WriteCharacteristicError
import app.bluetooth.util.firmwareRemainingSize
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.store.result.Result
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * The log line and the writeValue call both run as soon as apply is invoked. Only subscription to
 * the returned Single moves to the computation scheduler.
 */
internal class FirmwareSizeWriter(val deviceAddress: String) : Function<Int, Single<Result<WriteCharacteristicError, Int>>> {
    /**
     * Writes size to the firmwareRemainingSize endpoint for deviceAddress. The value from
     * Timber.d is ignored inside let.
     */
    override fun apply(size: Int): Single<Result<WriteCharacteristicError, Int>> =

        Timber.d("writeBinarySizeEffect, size=$size")
            .let {
                (ComponentHolder.getInstance() as AppComponentImpl).getBluetoothGateway().writeValue(
                    firmwareRemainingSize(deviceAddress),
                    size
                )
            }.subscribeOn(Schedulers.computation())
}

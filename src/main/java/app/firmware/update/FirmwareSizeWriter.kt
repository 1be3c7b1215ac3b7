package app.firmware.update

import app.arch.firmwareRemainingSize
import app.di.AppComponentImpl
import app.di.AppInjector

internal class FirmwareSizeWriter<T, R>(val deviceAddress: String) : r.a.y.f<Int, Any> {
    /**
     * Writes size to the firmwareRemainingSize endpoint for deviceAddress. The value from
     * y.a.a.d.a is ignored inside let.
     */
    override fun b(size: Int): Any =

        y.a.a.d.a("writeBinarySizeEffect, size=$size")
            .let {
                (AppInjector.appComponent as AppComponentImpl).bleGateway().writeValue(
                    firmwareRemainingSize(deviceAddress),
                    size
                )
            }.m(r.a.d0.a.b)
}

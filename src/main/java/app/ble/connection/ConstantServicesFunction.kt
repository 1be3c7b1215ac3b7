/*
 * Discards the collected list and returns the stored services, so a list of fetched items maps
 * back to the services object.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleDeviceServices
import io.reactivex.functions.Function

internal class ConstantServicesFunction(private val services: RxBleDeviceServices) : Function<List<*>, RxBleDeviceServices> {
    override fun apply(it: List<*>): RxBleDeviceServices {
        return services
    }
}

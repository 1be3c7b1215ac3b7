/*
 * Answers, as a Callable, whether a location can be obtained: true if the GPS or the network
 * provider is enabled, and false only when both are off.
 */
package app.location

import android.content.Context
import android.location.LocationManager
import app.di.AppComponentImpl
import app.di.ComponentHolder
import java.util.concurrent.Callable

object LocationProviderCheck : Callable<Boolean> {
    override fun call(): Boolean {
        // The cast throws if ComponentHolder.instance is not an AppComponentImpl, so the component
        // must be set up before call runs.
        val locationManager = (ComponentHolder.instance as AppComponentImpl)
                .context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}

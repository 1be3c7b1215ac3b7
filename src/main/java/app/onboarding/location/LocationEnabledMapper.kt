/*
 * RxJava Function that wraps the location-enabled flag in a DidReceiveLocationEnabled event.
 */
package app.onboarding.location

import io.reactivex.functions.Function

object LocationEnabledMapper : Function<@JvmSuppressWildcards Boolean, LocationEvent> {

    override fun apply(isLocationEnabled: Boolean) =
        LocationEvent.DidReceiveLocationEnabled(isLocationEnabled)
}

/*
 * RxJava Function mapping a location permission request result to a
 * DidReceiveLocationPermissionRequestResult event.
 */
package app.onboarding.location

import io.reactivex.functions.Function

object RequestPermissionResultMapper : Function<@JvmSuppressWildcards Boolean, LocationEvent> {
    override fun apply(granted: Boolean) = LocationEvent.DidReceiveLocationPermissionRequestResult(granted)
}

/*
 * RxJava Function turning a location permission check result into a
 * DidReceiveLocationPermissionCheckResult event.
 */
package app.onboarding.location

import io.reactivex.functions.Function

object CheckPermissionResultMapper : Function<@JvmSuppressWildcards Boolean, LocationEvent> {
    override fun apply(granted: Boolean) = LocationEvent.DidReceiveLocationPermissionCheckResult(granted)
}

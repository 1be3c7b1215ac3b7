/*
 * Defines two actions, StartScan and StopScan, for controlling a scan.
 */
package app.onboarding.location

sealed class PermissionAction {
    object StartScan : PermissionAction()
    object StopScan : PermissionAction()
}

/*
 * Tags effects for cancellation: Start marks polling and Stop marks the foreground observer.
 */
package app.cooking.station.state

sealed class Trigger {
    object Start: Trigger()
    object Stop: Trigger()
}

/*
 * Holds a property reference to OverviewState.helpState, settable because it is var.
 */
package app.cooking.station.state

object HelpStateProperty {
    val PROPERTY = OverviewState::helpState
}

/*
 * Holds a property reference to OverviewState.moreState, settable because it is var.
 */
package app.cooking.station.state

object MoreStateProperty {
  val PROPERTY = OverviewState::moreState
}

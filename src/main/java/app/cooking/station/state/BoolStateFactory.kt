/*
 * Turns a Boolean into a DidUpdateAppState action through its constructor reference.
 */
package app.cooking.station.state

object BoolStateFactory {
  val FACTORY: (Boolean) -> CookingStationAction.DidUpdateAppState = CookingStationAction::DidUpdateAppState
}

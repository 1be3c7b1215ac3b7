/*
 * Reads moreState from an overview state, or null without one.
 */
package app.state

import app.cooking.station.state.OverviewState

object OverviewHintSelector : (OverviewState?) -> Any? {
    override fun invoke(state: OverviewState?): Any? {
        return state?.moreState
    }
}

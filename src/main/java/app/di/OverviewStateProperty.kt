/*
 * Exposes AppState's overviewState as a mutable property reference object, so code holding only
 * this object can read or replace that field on any AppState.
 */
package app.di

import app.state.AppState
import app.cooking.station.state.OverviewState
import kotlin.jvm.internal.MutablePropertyReference1Impl

object OverviewStateProperty : MutablePropertyReference1Impl(
    AppState::class.java,
    "overviewState",
    "getOverviewState()Lcom/garrorio/thermomixfriend/state/overview/OverviewState;",
    0
) {

    override fun get(receiver: Any?) =
        (receiver as AppState).overviewState

    /**
     * A receiver that is not an AppState throws ClassCastException, while a null value is stored
     * as null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AppState).overviewState = value as OverviewState?
    }

}

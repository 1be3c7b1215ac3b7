/*
 * Exposes AppState's overviewState as a singleton mutable property, for reading and writing it.
 */
package app.state

import app.cooking.station.state.OverviewState
import kotlin.reflect.KMutableProperty1

object OverviewStateProperty : KMutableProperty1<AppState, OverviewState?> by AppState::overviewState

/*
 * Defines scopes that narrow the app state and actions to one screen's slice, and carries a scope
 * across an Intent as two extras.
 */
package app.state

import android.content.Intent
import app.cooking.station.state.CookingStationAction
import app.cooking.station.state.OverviewState
import app.help.state.ScannerEvent
import app.help.state.ScannerState
import java.io.Serializable

val overviewScope: Scope<OverviewState?, CookingStationAction> =
    Scope(AppState::overviewState, AppAction.overviewLens.embed)

val connectScope: Scope<ScannerState?, ScannerEvent> =
    Scope(AppState::scannerState, AppAction.scannerLens.embed)

fun <State, Action> Intent.putExtra(scope: Scope<State, Action>) {
    // Both functions are cast to Serializable; getScopeExtra must read the same two keys.
    putExtra("com.garrorio.tmd.intent_toLocalValue", scope.toLocalValue as Serializable)
    putExtra("com.garrorio.tmd.intent_toGlobalAction", scope.toGlobalAction as Serializable)
}

fun <State, Action> Intent.getScopeExtra(): Scope<State, Action> {
    // These casts are unchecked, so type arguments that mismatch the stored scope fail only later,
    // when the functions run.
    val localValue = getSerializableExtra("com.garrorio.tmd.intent_toLocalValue") as (AppState) -> State
    val globalAction = getSerializableExtra("com.garrorio.tmd.intent_toGlobalAction") as (Action) -> AppAction
    return Scope(localValue, globalAction)
}

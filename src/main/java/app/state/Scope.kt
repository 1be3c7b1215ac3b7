package app.state

import app.core.util.ComposedFunction

/**
 * A view on a part of [AppState]: [toLocalValue] maps the app state to the local state and
 * [toGlobalAction] maps local actions to app actions.
 */
data class Scope<State, Action>(val toLocalValue: (AppState)     -> State,
                                val toGlobalAction: (Action)  -> AppAction) {
    /// Narrows this scope by composing its mappings with the given ones
    @Suppress("UNCHECKED_CAST")
    fun <LocalState, LocalAction> scope(
        toLocalValue: (State)             -> LocalState,
        toGlobalAction: (LocalAction) -> Action
    )                                                           : Scope<LocalState, LocalAction> = Scope(
        toLocalValue      = ComposedFunction(this.toLocalValue as (Any?) -> Any?, toLocalValue as (Any?) -> Any?) as (AppState) -> LocalState,
        toGlobalAction    = ComposedFunction(toGlobalAction as (Any?) -> Any?, this.toGlobalAction as (Any?) -> Any?) as (LocalAction) -> AppAction
    )
}

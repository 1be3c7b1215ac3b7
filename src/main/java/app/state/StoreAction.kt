/*
 * Defines two payload-free singleton store actions, IdleAction and ClearAction.
 */
package app.state

sealed class StoreAction {
    object IdleAction : StoreAction()

    object ClearAction : StoreAction()
}

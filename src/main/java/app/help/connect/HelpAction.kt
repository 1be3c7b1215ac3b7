/*
 * Sealed set of actions that ConnectReducer handles exhaustively; ConnectReducer ignores both
 * DidInitiateClose flags, which default to false.
 */
package app.help.connect

sealed class HelpAction {
    object StartConnect : HelpAction()
    data class DidInitiateClose(
        val proceedToFirmwareSearch: Boolean = false,
        val triggeredByBackButton: Boolean = false
    ) : HelpAction()
    object DidTimeoutForRedirect : HelpAction()
    object Reset : HelpAction()
    object Retry : HelpAction()
    object Redirect : HelpAction()
}

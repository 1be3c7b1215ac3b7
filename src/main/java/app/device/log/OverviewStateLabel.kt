/*
 * Builds log labels for the overview screen and its help, more and web view sub-states.
 */
package app.device.log

internal class OverviewStateLabel constructor(val tag: Int) : () -> String {

    /**
     * Even tags up to 4 are the nulled forms and odd ones the plain forms; tag 6 is the top-level
     * overview, which has no nulled form.
     */
    override fun invoke(): String = when (tag) {
        0 -> "(Overview - Help) -> helpState will be nulled"
        1 -> "(Overview - Help)"
        2 -> "(Overview - More - WebView) -> webViewState will be nulled"
        3 -> "(Overview - More - WebView)"
        4 -> "(Overview - More) -> moreState will be nulled"
        5 -> "(Overview - More)"
        6 -> "(Overview)"
        else -> throw NullPointerException()
    }

    companion object {
        val OVERVIEW_HELP_NULLED = OverviewStateLabel(0)
        val OVERVIEW_HELP = OverviewStateLabel(1)
        val WEBVIEW_NULLED = OverviewStateLabel(2)
        val WEBVIEW = OverviewStateLabel(3)
        val MORE_NULLED = OverviewStateLabel(4)
        val MORE = OverviewStateLabel(5)
        val OVERVIEW = OverviewStateLabel(6)
    }
}

/*
 * Maps the redirect timer's Unit emission to DidTimeoutForRedirect, ignoring the input value.
 */
package app.help.connect

import app.help.connect.HelpAction.DidTimeoutForRedirect
import io.reactivex.functions.Function

object TimeoutMapper : Function<Unit, HelpAction> {

    override fun apply(it: Unit): HelpAction = DidTimeoutForRedirect
}

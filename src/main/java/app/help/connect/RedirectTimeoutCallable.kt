/*
 * A stateless callable whose result only signals that the redirect delay started.
 */
package app.help.connect

import java.util.concurrent.Callable

/**
 * Starts the redirect timer; its value only marks that the delay began.
 */
object RedirectTimeoutCallable : Callable<Unit> {
    override fun call() = Unit
}

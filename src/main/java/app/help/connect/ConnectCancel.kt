package app.help.connect

/**
 * Key of the redirect timer, so Retry can cancel it.
 */
object ConnectCancel

/*
 * Turns a scan stream failure into a HandleScanError event; the scan stream applies it through
 * onErrorReturn.
 */
package app.help.state

import app.help.state.ScannerEvent.HandleScanError
import io.reactivex.functions.Function

object ErrorMapper : Function<Throwable, ScannerEvent> {

    override fun apply(error: Throwable): ScannerEvent = HandleScanError(error)
}

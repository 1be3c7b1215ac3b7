/*
 * Wraps each scanned nearby-device list in a DidDiscover event, so the scan stream emits
 * ScannerEvents.
 */
package app.help.state

import app.bluetooth.scan.NearbyDevice
import app.help.state.ScannerEvent.DidDiscover
import io.reactivex.functions.Function

object DevicesMapper : Function<List<NearbyDevice>, ScannerEvent> {

    override fun apply(it: List<NearbyDevice>): ScannerEvent = DidDiscover(it)
}

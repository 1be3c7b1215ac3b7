/*
 * Lists every input the scanner flow handles: discovery results, scan start, stop and retry,
 * navigation, saving a device, scan errors and wrapped firmware help actions. The companion lets
 * FirmwareAction values pass into and out of this event type.
 */
package app.help.state

import app.bluetooth.scan.NearbyDevice
import app.bluetooth.util.Prism
import app.storage.SavedDevice
import firmware.update.reducer.FirmwareAction

sealed class ScannerEvent {
    data class DidDiscover(val nearbyDevices: List<NearbyDevice>) : ScannerEvent()
    object Retry : ScannerEvent()
    data class DidTapSaveDevice(val deviceToSave: SavedDevice) : ScannerEvent()
    object StopScan : ScannerEvent()
    object Back : ScannerEvent()
    data class HandleScanError(val error: Throwable) : ScannerEvent()
    data class Help(val action: FirmwareAction) : ScannerEvent()
    object Close : ScannerEvent()
    object StartScan : ScannerEvent()
    object Dismiss : ScannerEvent()

    companion object {
        /**
         * The first lambda wraps an action in Help. The second returns the action only for Help
         * and null for any other event.
         */
        val actionWrapper = Prism<ScannerEvent, FirmwareAction>(
            { it: FirmwareAction ->
                Help(it)
            },
            { it: ScannerEvent ->
                when (it) {
                    is ScannerEvent.Help -> it.action
                    else -> null
                }
            }
        )
    }
}

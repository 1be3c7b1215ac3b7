/*
 * Reads the scanner state's nearbyDevices through the index operator.
 */
package app.scan.ui

import app.help.state.ScannerState

object NearbyDevicesProperty {
    operator fun get(state: ScannerState) = state.nearbyDevices
}

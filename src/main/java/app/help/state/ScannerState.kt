package app.help.state

import app.bluetooth.scan.NearbyDevice
import firmware.update.reducer.HelpState

/**
 * contentViewIndex is fixed at construction and is not part of equals.
 */
data class ScannerState(
  val nearbyDevices: List<NearbyDevice> = emptyList(),
  val knownDeviceAddresses: List<String> = emptyList(),
  val isScanActivityIndicatorVisible: Boolean = false,
  val isConnectPresent: Boolean = false,
  var helpState: HelpState? = null
) {
  // 1 when devices were found, else 0
  val contentViewIndex: Int = if (nearbyDevices.isNotEmpty()) 1 else 0
}

/*
 * Snapshot of the cooking station overview: the station set, presentation flags and a Bluetooth
 * error. The fields in the class body are computed once when the constructor runs, so copy()
 * recomputes them but later writes to the var fields do not.
 */
package app.cooking.station.state

import app.error.BluetoothError
import app.webview.state.MoreState
import firmware.update.reducer.HelpState

data class OverviewState(
  val cookingStations: Set<CookingStation> = emptySet(),
  val scannerPresentState: ScannerPresentState = ScannerPresentState.NOT_PRESENT,
  val firmwareSearchPresentState: FirmwareSearchPresentState = FirmwareSearchPresentState.NOT_PRESENT,
  var moreState: MoreState? = null,
  val isMyDevicePresent: Boolean = false,
  val isCookingStationsLoaded: Boolean = false,
  val displaySearchingState: Boolean = false,
  var helpState: HelpState? = null,
  val isRetryVisible: Boolean = false,
  val error: BluetoothError = BluetoothError.NONE
) {
  // Derived state
  val sortedCookingStations: List<CookingStation> = cookingStations.sortedWith(
    CookingStationComparator()
  )
  val isErrorPresent: Boolean = error != BluetoothError.NONE
  val errorIsRecoverable: Boolean = error.isRecoverable()
  /**
   * The loaded check comes first, so an empty set that has not loaded yet gives 0. Loaded and
   * empty gives 2, and loaded with three stations gives 1.
   */
  val contentViewIndex: Int = when {
    !isCookingStationsLoaded -> 0
    cookingStations.isEmpty() -> 2
    else -> 1
  }

  /**
   * Orders stations by deviceAddress alone. Equal addresses compare as 0, and because sortedWith
   * is stable they keep the set's iteration order.
   */
  class CookingStationComparator : Comparator<CookingStation> {
    override fun compare(a: CookingStation, b: CookingStation): Int {
      return compareValues(a.deviceAddress, b.deviceAddress)
    }
  }
}

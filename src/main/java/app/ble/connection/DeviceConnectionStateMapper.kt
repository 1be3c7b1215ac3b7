/*
 * Maps each saved device to a stream that pairs its connection state changes with the latest
 * discovery-state map, combined by BleDeviceStateMapper. Consecutive equal results are dropped.
 */
package app.ble.connection

import app.ble.connection.BleDeviceStateMapper as BleDeviceStateCombiner
import com.polidea.rxandroidble2.RxBleDevice
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class DeviceConnectionStateMapper(
  private val manager: BleConnectionManager,
  private val shouldConnect: Boolean,
) : Function<RxBleDevice, ObservableSource<BleDeviceWithState>> {
  override fun apply(t: RxBleDevice): ObservableSource<BleDeviceWithState> {
    val bleDevice = t
    return Observable
      .combineLatest(
        bleDevice.observeConnectionStateChanges()
          .run {
            // combineLatest waits for both sources. Without this startWith, nothing is emitted
            // until the first connection state change.
            if (shouldConnect) {
              this.startWith(bleDevice.connectionState)
            } else {
              this
            }
          },
        manager.bleDeviceDiscoveryStates,
        BleDeviceStateCombiner(bleDevice),
      )
      .distinctUntilChanged()
  }
}

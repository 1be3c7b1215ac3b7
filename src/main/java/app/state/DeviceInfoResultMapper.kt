/*
 * Turns a device information read result into the matching AppAction, as an Rx Function whose tag
 * chooses software, firmware, serial or hardware revision.
 */
package app.state

import app.ble.gatt.ReadCharacteristicError
import app.state.AppAction
import app.store.result.Result
import io.reactivex.functions.Function

internal class DeviceInfoResultMapper<T, R : Any> constructor(val tag: Int, val text: T) : Function<R, AppAction> {

    // Wraps a device information read result into the action selected by tag.
    override fun apply(value: R): AppAction {
        // Casts are made inside each branch: a non-String text or a non-Result value throws
        // ClassCastException, while the Result's type arguments go unchecked.
        return when (tag) {
            0 -> AppAction.DidReadSoftwareRevision(text as String, value as Result<ReadCharacteristicError, String>)
            1 -> AppAction.DidReadFirmwareRevision(text as String, value as Result<ReadCharacteristicError, String>)
            2 -> AppAction.DidReadSerialNumber(text as String, value as Result<ReadCharacteristicError, String>)
            3 -> AppAction.DidReadHardwareRevision(text as String, value as Result<ReadCharacteristicError, String>)
            else -> throw NullPointerException()
        }
    }
}

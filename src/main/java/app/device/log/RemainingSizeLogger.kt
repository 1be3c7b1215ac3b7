/*
 * Formats the current remaining size of the firmware update from app state as "remainingSize=<n>";
 * the error itself is ignored, and "null" is printed when no update exists.
 */
package app.device.log

import app.ble.gatt.WriteCharacteristicError as EffectError
import app.state.AppState

internal class RemainingSizeLogger(private val state: AppState) :
    (EffectError) -> String {

    override fun invoke(it: EffectError): String {
        return buildString {
            append("remainingSize=")
            append(state.firmwareUpdateState?.remainingSize)
        }
    }
}

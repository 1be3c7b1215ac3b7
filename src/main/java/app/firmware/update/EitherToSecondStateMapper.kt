/*
 * Wraps an observed flow-control Result in a DidUpdateFlowControlState event, with an unchecked
 * cast of its type arguments.
 */
package app.firmware.update

import app.ble.gatt.ObserveCharacteristicError as FirmwareEvent
import app.store.result.Result as Either

object EitherToSecondStateMapper : (Either<*, *>) -> FirmwareUpdateEvent.DidUpdateFlowControlState {
    override fun invoke(result: Either<*, *>) = FirmwareUpdateEvent.DidUpdateFlowControlState(result as Either<FirmwareEvent, FlowControlState>)
}

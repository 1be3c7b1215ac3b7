/*
 * Wraps a flow-control read Result in a DidReadFlowControlState event, casting its erased type
 * arguments unchecked.
 */
package app.firmware.update

import app.ble.gatt.ReadCharacteristicError as ActionError
import app.store.result.Result as Either

object EitherToResultStateMapper : (Either<*, *>) -> FirmwareUpdateEvent.DidReadFlowControlState {
    override fun invoke(result: Either<*, *>) = FirmwareUpdateEvent.DidReadFlowControlState(result as Either<ActionError, FlowControlState>)
}

package app.ble.connection

import app.ble.EmptyValueException
import app.ble.FirmwareEvent
import io.reactivex.functions.Function

internal class CharacteristicValueMapper(private val characteristicFunction: (ByteArray) -> Any?) : Function<ByteArray, Any> {

    override fun apply(characteristicValue: ByteArray): Any {
        // A null result throws, which errors the stream with a FirmwareEvent wrapping
        // EmptyValueException.
        return characteristicFunction(characteristicValue) ?: throw FirmwareEvent(EmptyValueException())
    }
}

/*
 * Turns raw characteristic bytes into a value with the given parser, and fails the stream when the
 * parser returns null.
 */
package app.ble.connection

import app.ble.client.NullResultException as EmptyValueException
import app.ble.gatt.ObserveCharacteristicError as FirmwareEvent
import io.reactivex.functions.Function

internal class CharacteristicValueMapper<R>(private val characteristicFunction: (ByteArray) -> R?) : Function<ByteArray, R> {

    override fun apply(characteristicValue: ByteArray): R {
        // A null result becomes an error wrapping an EmptyValueException, because RxJava 2 does
        // not allow null emissions.
        return characteristicFunction(characteristicValue) ?: throw FirmwareEvent(EmptyValueException())
    }
}

/*
 * Turns raw characteristic bytes into the endpoint's parsed type, failing the stream with a
 * ReadCharacteristicError wrapping NullResultException whenever parse returns null.
 */
package app.ble.connection

import app.ble.gatt.ReadCharacteristicError as ActionError
import app.ble.client.NullResultException
import app.ble.gatt.Endpoint
import io.reactivex.functions.Function

class CharacteristicReadMapper<R>(
    private val owner: Endpoint<R>
) :
    Function<ByteArray, R>
{

    override fun apply(byteArray: ByteArray): R
    {
        return owner.parse(byteArray) ?: throw ActionError(NullResultException())
    }
}

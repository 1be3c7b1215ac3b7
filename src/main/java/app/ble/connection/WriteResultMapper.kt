/*
 * Parses a byte result through the endpoint's parse, failing the stream with a
 * WriteCharacteristicError wrapping NullResultException whenever parse returns null.
 */
package app.ble.connection

import app.ble.gatt.WriteCharacteristicError as EffectError
import app.ble.client.NullResultException
import app.ble.gatt.Endpoint
import io.reactivex.functions.Function

class WriteResultMapper<R>(
    private val owner: Endpoint<R>
) :
    Function<ByteArray, R>
{

    override fun apply(byteArray: ByteArray): R
    {
        return owner.parse(byteArray) ?: throw EffectError(NullResultException())
    }
}

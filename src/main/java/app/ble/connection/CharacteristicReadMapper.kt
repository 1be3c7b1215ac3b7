package app.ble.connection

import app.ble.client.ActionError
import app.ble.client.NullResultException
import io.reactivex.functions.Function

class CharacteristicReadMapper(
    private val owner: BleConnectionManager.CharacteristicRead
) :
    Function<ByteArray, Any>
{

    override fun apply(byteArray: ByteArray): Any
    {
        // A null mapper result fails the read with an ActionError wrapping NullResultException.
        return owner.mapper(byteArray) ?: throw ActionError(NullResultException())
    }
}

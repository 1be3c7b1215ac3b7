package app.ble.connection

import app.ble.client.EffectError
import app.ble.client.NullResultException
import io.reactivex.functions.Function

class WriteResultMapper(
    private val owner: BleConnectionManager.WriteResult
) :
    Function<ByteArray, Any>
{

    override fun apply(byteArray: ByteArray): Any
    {
        // A null mapper result fails the write with an EffectError wrapping NullResultException.
        return owner.mapper(byteArray) ?: throw EffectError(NullResultException())
    }
}

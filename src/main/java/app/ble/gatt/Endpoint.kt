package app.ble.gatt

/**
 * The parse and encode defaults yield null and empty bytes; errorFallbackValue has no default and
 * must be given.
 */
data class Endpoint<R>(
    val deviceAddress: String,
    val characteristic: ConnectionFailureType,
    val parse: (ByteArray) -> R? = NullParser,
    val encode: (R) -> ByteArray = EmptyEncoder,
    val errorFallbackValue: R?
) {

    /**
     * The same endpoint under the argument names its builders give: the characteristic's parser
     * and encoder, and the fallback value.
     */
    constructor(
        deviceAddress: String,
        connectionFailureType: ConnectionFailureType,
        characteristic: (ByteArray) -> R?,
        defaultValue: R?,
        transformer: (R) -> ByteArray = EmptyEncoder,
    ) : this(deviceAddress, connectionFailureType, characteristic, transformer, defaultValue)
}

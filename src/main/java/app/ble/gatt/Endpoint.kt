/*
 * Describes one characteristic on a device; by default parsing yields null and encoding yields
 * empty bytes.
 */
package app.ble.gatt

data class Endpoint<R>(
    val deviceAddress: String,
    val characteristic: BleCharacteristic,
    val parse: (ByteArray) -> R? = NullParser,
    val encode: (R) -> ByteArray = EmptyEncoder,
    val errorFallbackValue: R?
)

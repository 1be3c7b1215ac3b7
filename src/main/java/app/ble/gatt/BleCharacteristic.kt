/*
 * Lists the GATT characteristics the app knows, each by its UUID string, and GattService assigns
 * them to services. Because uuid parses the string on each read, two reads give equal but distinct
 * UUID objects, and a bad string fails at the read, not when the enum loads.
 */
package app.ble.gatt

import java.util.UUID

enum class BleCharacteristic(private val uuidString: String) {
    /**
     * The first four are standard Bluetooth SIG Device Information characteristics; the last three
     * share a 128-bit base.
     */
    SERIAL_NUMBER("00002a25-0000-1000-8000-00805f9b34fb"),
    FIRMWARE_REVISION("00002a26-0000-1000-8000-00805f9b34fb"),
    HARDWARE_REVISION("00002a27-0000-1000-8000-00805f9b34fb"),
    SOFTWARE_REVISION("00002a28-0000-1000-8000-00805f9b34fb"),
    FIRMWARE_UPDATE_DATA("a8840601-4a8b-406f-a9b0-bbcf28363396"),
    FIRMWARE_REMAINING_SIZE("a8840602-4a8b-406f-a9b0-bbcf28363396"),
    FLOW_CONTROL("a8840603-4a8b-406f-a9b0-bbcf28363396");


    /**
     * The UUID is parsed again on every call; a malformed string throws IllegalArgumentException.
     */
    val uuid: UUID get() = UUID.fromString(uuidString)
}

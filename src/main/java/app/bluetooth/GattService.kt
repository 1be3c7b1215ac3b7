/*
 * Each entry pairs a service UUID string with a fixed list of characteristics, so a new
 * BleCharacteristic entry belongs to no service until it is added to one of these lists. The lists
 * hold enum entries, not UUIDs; a characteristic's UUID comes from its uuid getter.
 */
package app.bluetooth

import app.ble.gatt.BleCharacteristic

/**
 * The appliance's two services: scans filter on their UUIDs, and discovery must find each of them
 * with all of its characteristics. SYSTEM is the standard Device Information service; MAINTENANCE
 * takes the 128-bit base of its characteristics.
 */
enum class GattService(val uuid: String, val characteristics: List<BleCharacteristic>) {
    SYSTEM(
        "0000180a-0000-1000-8000-00805f9b34fb",
        listOf(
            BleCharacteristic.SERIAL_NUMBER,
            BleCharacteristic.FIRMWARE_REVISION,
            BleCharacteristic.HARDWARE_REVISION,
            BleCharacteristic.SOFTWARE_REVISION,
        ),
    ),
    MAINTENANCE(
        "a8840600-4a8b-406f-a9b0-bbcf28363396",
        listOf(
            BleCharacteristic.FIRMWARE_UPDATE_DATA,
            BleCharacteristic.FIRMWARE_REMAINING_SIZE,
            BleCharacteristic.FLOW_CONTROL,
        ),
    )
}

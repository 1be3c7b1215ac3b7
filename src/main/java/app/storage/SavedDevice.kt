/*
 * Stores a saved device's address and ident; hardware revision and serial are optional.
 */
package app.storage

data class SavedDevice(
    val deviceAddress: String,
    val identNumber: String,
    val hardwareRevision: String? = null,
    val serialNumber: String? = null
)

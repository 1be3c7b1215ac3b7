/*
 * Exposes the SavedDevice deviceAddress property reference as one shared instance.
 */
package app.storage

internal object DeviceAddressProperty {
    val instance = SavedDevice::deviceAddress
}

/*
 * Holds a nearby device's address and ident number; the list rows show only the ident number.
 */
package app.scan.ui

data class NearbyDeviceViewModel(
    val deviceAddress: String,
    val identNumber: String
)

package app.bluetooth.scan

import app.bluetooth.util.toIntFromUInt32
import com.polidea.rxandroidble2.scan.ScanResult
import io.reactivex.functions.Function

/**
 * Converts a Bluetooth Low Energy scan result to a [NearbyDevice].
 */
internal object ScanResultToDevice : Function<ScanResult, NearbyDevice> {
    override fun apply(scanResult: ScanResult): NearbyDevice {
        // The address can be null even with an ident, if bleDevice is null.
        val deviceAddress = scanResult.bleDevice?.macAddress
        val scanTimestampSinceBoot = scanResult.timestampNanos
        val rssi = scanResult.rssi
        // The ident number bytes are stored in the scan record under key 2158
        val identNumber = scanResult.scanRecord
            .manufacturerSpecificData[2158] as? ByteArray
        // Bytes 2..5 are read as a UInt32 and the first two decimal digits dropped, e.g. 12345678
        // becomes "345678".
        val deviceIdent = identNumber
            ?.takeIf { it.size >= 6 }
            ?.copyOfRange(2, 6)
            ?.toIntFromUInt32()
            ?.toString()
            ?.drop(2)
        // Advertisements without a complete ident number carry no address, so they are not listed
        return NearbyDevice(
            deviceAddress = if (deviceIdent != null) deviceAddress else null,
            scanTimestampSinceBoot = scanTimestampSinceBoot,
            rssi = rssi,
            identNumber = deviceIdent ?: ""
        )
    }
}

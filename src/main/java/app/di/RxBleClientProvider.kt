/*
 * Gets a Context and creates the BLE client from its application context. It then chooses verbose
 * or silent library logging based on isDebug(context).
 */
package app.di

import android.content.Context
import app.bluetooth.util.isDebug
import com.polidea.rxandroidble2.LogConstants
import com.polidea.rxandroidble2.LogOptions
import com.polidea.rxandroidble2.RxBleClient
import java.util.Objects
import javax.inject.Provider

/**
 * Builds the RxBleClient and, as a side effect, updates the global log options on every get().
 */
class RxBleClientProvider(
        private val module: ApplicationModule,
        private val contextProvider: Provider<Context>): Provider<RxBleClient> {
    override fun get(): RxBleClient{
        var context=contextProvider.get()
        var applicationContext=context.applicationContext
        // Throws NullPointerException if the context has no application context, so no client is
        // created in that case.
        Objects.requireNonNull(applicationContext)
        var rxBleClient=RxBleClient.create(applicationContext)
        var clientOptions: LogOptions
        if(isDebug(context)){
            // In debug, logs at INFO with full MAC addresses, full UUIDs and attribute values.
            clientOptions=LogOptions.Builder().setLogLevel(LogConstants.INFO).setMacAddressLogSetting(LogConstants.MAC_ADDRESS_FULL).setUuidsLogSetting(LogConstants.UUIDS_FULL).setShouldLogAttributeValues(true).build()
        }else{
            // Otherwise logging is off; only the level is set, and every other setting keeps the
            // builder's default.
            clientOptions=LogOptions.Builder().setLogLevel(LogConstants.NONE).build()
        };
        // Each call replaces whatever log options an earlier get() applied.
        RxBleClient.updateLogOptions(clientOptions)
        return rxBleClient
    }
}

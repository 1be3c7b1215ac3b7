package app.di

import android.content.Context
import app.util.isDebug
import java.util.Objects
import javax.inject.Provider
import p.g.a.b0
import p.g.a.f0
import p.g.a.z
import p.g.a.s0.q_2

/**
 * Builds the f0 client and, as a side effect, replaces the global q_2.d setup on every get().
 */
class RxBleClientProvider(
        private val module: ApplicationModule,
        private val contextProvider: Provider<Context>): Provider<f0> {
    override fun get(): f0{
        var context=contextProvider.get()
        var applicationContext=context.applicationContext
        var rxBleClientConfigBuilder=z.a(null)
        // Throws NullPointerException here, before a null context can reach the builder.
        Objects.requireNonNull(applicationContext)
        rxBleClientConfigBuilder.a=applicationContext
        var rxBleClientComponent=z(rxBleClientConfigBuilder,null)
        var rxBleClient=rxBleClientComponent.N.get()
        var clientOptions: b0
        if(isDebug(context)){
            clientOptions=b0(4,2,2,true,null,null)
        }else{
            clientOptions=b0(Int.MAX_VALUE,null,null,null,null,null)
        };
        // merge the new options into the current setup, unset values keep the old ones
        var defaultSettings=q_2.d
        var maxConnections=if(clientOptions.a_3!=null){clientOptions.a_3.toInt()} else{defaultSettings.a_3}
        var scanRetries=if(clientOptions.b!=null){clientOptions.b.toInt()} else{defaultSettings.b}
        var connectionRetries=if(clientOptions.c!=null){clientOptions.c.toInt()} else{defaultSettings.c}
        var isScanBoostEnabled=if(clientOptions.d!=null){clientOptions.d}else{defaultSettings.d}
        // Fields e and f always come from the stored setup, never from clientOptions.
        var newSetup= p.g.a.s0.u.a(maxConnections,scanRetries,connectionRetries,isScanBoostEnabled,defaultSettings.e,defaultSettings.f)
        q_2.a("Received new options (%s) and merged with old setup: %s. New setup: %s",clientOptions,defaultSettings,newSetup)
        // Later calls merge against this value, not against a fixed baseline.
        q_2.d=newSetup
        return rxBleClient
    }
}

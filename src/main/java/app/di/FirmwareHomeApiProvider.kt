/*
 * Creates a Retrofit implementation of FirmwareHomeApi from the provided Retrofit instance each
 * time get() is called.
 */
package app.di

import app.network.firmware.FirmwareHomeApi
import javax.inject.Provider
import retrofit2.Retrofit

class FirmwareHomeApiProvider(
    private val module: ServiceModule,
    private val retrofitProvider: Provider<Retrofit>
    ) : Provider<FirmwareHomeApi> {

    override fun get() = retrofitProvider.get().create(FirmwareHomeApi::class.java)!!

}

/*
 * Creates a Retrofit implementation of DownloadHomeApi from the provided Retrofit instance each
 * time get() is called.
 */
package app.di

import app.firmware.home.DownloadHomeApi
import javax.inject.Provider
import retrofit2.Retrofit

class DownloadApiProvider(
    private val module: ServiceModule,
    private val retrofitProvider: Provider<Retrofit>
) : Provider<DownloadHomeApi> {

    override fun get() = retrofitProvider.get().create(DownloadHomeApi::class.java)!!

}

/*
 * Assembles a FirmwareHomeSource from a DownloadHomeApi and a home loader that pairs the root home
 * document with firmware home links. Both dependencies are requested anew from their providers on
 * every get(), so each call yields a separate source.
 */
package app.di

import app.firmware.home.DownloadHomeApi
import app.firmware.home.FirmwareHomeSource
import app.config.home.ScsHomeLoader
import com.garrorio.thermomixfriend.network.RootHomeDto
import com.garrorio.thermomixfriend.network.firmware.FirmwareHomeLinksDto
import javax.inject.Provider

class DownloadRepositoryProvider(
    private val module: ServiceModule,
    private val downloadApiProvider: Provider<DownloadHomeApi>,
    private val downloadRepositoryInputProvider: Provider<ScsHomeLoader<FirmwareHomeLinksDto, RootHomeDto>>
) : Provider<FirmwareHomeSource> {

    override fun get() = FirmwareHomeSource(downloadApiProvider.get(), downloadRepositoryInputProvider.get())!!

}

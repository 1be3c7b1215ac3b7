/*
 * Builds an ScsHomeLoader from a RootHomeRepository and a mapper function. The mapper turns a
 * RootHomeDto into a firmware-links fetch through FirmwareHomeApi, and every get() creates a new
 * loader and a new mapper.
 */
package app.di

import app.config.home.ScsHomeLoader
import app.network.RootHomeRepository
import app.network.firmware.FirmwareHomeApi
import com.garrorio.thermomixfriend.network.RootHomeDto
import com.garrorio.thermomixfriend.network.firmware.FirmwareHomeLinksDto
import javax.inject.Provider

class HomeRepositoryProvider(
    private val module: ServiceModule,
    private val rootHomeRepositoryProvider: Provider<RootHomeRepository>,
    private val firmwareHomeApiProvider: Provider<FirmwareHomeApi>
) : Provider<ScsHomeLoader<FirmwareHomeLinksDto, RootHomeDto>> {

    /**
     * FirmwareHrefMapper passes the root document's firmware href unchanged to
     * fetchFirmwareHomeLinks, and that href is null when the root has no firmware link.
     */
    override fun get(): ScsHomeLoader<FirmwareHomeLinksDto, RootHomeDto> = ScsHomeLoader(rootHomeRepositoryProvider.get(), FirmwareHrefMapper(firmwareHomeApiProvider.get()))

}

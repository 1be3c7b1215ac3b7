/*
 * Holds the download API and the ScsHomeLoader for firmware home links; FirmwareLinkExpander reads
 * only api from it.
 */
package app.firmware.home

import app.config.home.ScsHomeLoader
import com.garrorio.thermomixfriend.network.RootHomeDto
import com.garrorio.thermomixfriend.network.firmware.FirmwareHomeLinksDto

class FirmwareHomeSource(
        val api: DownloadHomeApi,
        val firmwareHomeRepository: ScsHomeLoader<FirmwareHomeLinksDto, RootHomeDto>
)

package app.di

import app.network.firmware.FirmwareHomeApi
import com.garrorio.thermomixfriend.network.RootHomeDto

// Loads the firmware home links from the href of the root home document.
fun FirmwareHrefMapper(
    firmwareHomeApi: FirmwareHomeApi
) = { rootHomeDto: RootHomeDto ->
    firmwareHomeApi.fetchFirmwareHomeLinks(rootHomeDto.links.firmware?.href)
}

/*
 * Fetches firmware version info for one device: the input home document's firmwareTMD href is
 * expanded as a URI template, requested through source.api, and the response mapped by
 * ToFirmwareVersionInfo.
 */
package app.firmware.home

import com.damnhandy.uri.template.UriTemplate
import com.garrorio.datacomponents.android.network.home.ScsHomeDto
import com.garrorio.thermomixfriend.network.firmware.FirmwareHomeLinksDto
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.Locale

class FirmwareLinkExpander(
    private val source: FirmwareHomeSource,
    private val deviceId: String,
    private val hardwareVersion: String,
    private val firmwareVersion: String
) : Function<Any, Observable<FirmwareVersionInfo>> {

    override fun apply(any: Any) = source.api.fetchDownloadHomeLinks(
        UriTemplate.expand(
            ((any as ScsHomeDto<*>).links as FirmwareHomeLinksDto)
                .firmwareTMD
                ?.href,
            mapOf(
                "id" to deviceId,
                "hardwareVersion" to hardwareVersion,
                "firmwareVersion" to firmwareVersion
            ) + ("lang" to Locale.getDefault().toLanguageTag())
        )
    ).map(ToFirmwareVersionInfo).toObservable()
}

/*
 * Converts a Retrofit response from the download-home request into FirmwareVersionInfo, throwing
 * HttpException for any status other than 200 or 204.
 */
package app.firmware.home

import com.garrorio.thermomixfriend.network.download.DownloadHomeLinksDto
import io.reactivex.functions.Function
import retrofit2.HttpException
import retrofit2.Response

object ToFirmwareVersionInfo : Function<Any, FirmwareVersionInfo> {
    override fun apply(any: Any) = (any as Response<*>).run {
        when (code()) {
            200 -> {
                // A 200 still fails unless both the body and its download link are present.
                val downloadHomeLinksDto = body() as DownloadHomeLinksDto? ?: throw HttpException(this)
                val download = downloadHomeLinksDto.links?.download ?: throw HttpException(this)

                FirmwareVersionInfo(
                    versionName = downloadHomeLinksDto.version,
                    downloadLink = download.href
                )
            }
            // A 204 carries no body, so an empty version and a null link are returned.
            204 ->
                FirmwareVersionInfo(
                    versionName = "",
                    downloadLink = null
                )
            else -> throw HttpException(this)
        }
    }
}

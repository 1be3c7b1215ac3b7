/*
 * Download home response: an optional "_links" object holding the download link, and a non-null
 * version string.
 */
package com.garrorio.thermomixfriend.network.download

import androidx.annotation.Keep
import com.garrorio.datacomponents.android.network.home.ScsDto
import com.squareup.moshi.Json

@Keep
data class DownloadHomeLinksDto(
    @Json(name = "_links")
    val links: DownloadLinkDto?,
    @Json(name = "version")
    val version: String
) : ScsDto()

/*
 * Wraps the optional "download" link found inside a download home's "_links" object.
 */
package com.garrorio.thermomixfriend.network.download

import androidx.annotation.Keep
import com.garrorio.datacomponents.android.network.home.LinkDto
import com.squareup.moshi.Json

@Keep
data class DownloadLinkDto(
    @Json(name = "download")
    val download: LinkDto?
)

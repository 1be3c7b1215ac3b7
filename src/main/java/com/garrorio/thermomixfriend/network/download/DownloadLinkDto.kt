package com.garrorio.thermomixfriend.network.download

import androidx.annotation.Keep
import com.garrorio.datacomponents.android.network.home.LinkDto
import p.h.a.h

/**
 * download may be null when the response has no such link.
 */
@Keep
data class DownloadLinkDto(
    @h(name = "download")
    val download: LinkDto?
)

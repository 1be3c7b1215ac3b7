package com.garrorio.thermomixfriend.network.download

import androidx.annotation.Keep
import com.garrorio.datacomponents.android.network.home.ScsDto
import p.h.a.h

/**
 * version is required, while the links object may be null.
 */
@Keep
data class DownloadHomeLinksDto(
    @h(name = "_links")
    val links: DownloadLinkDto?,
    @h(name = "version")
    val version: String
) : ScsDto()

package com.garrorio.thermomixfriend.network

import androidx.annotation.Keep
import com.garrorio.datacomponents.android.network.home.ScsDto
import p.h.a.h

/**
 * Kept through code shrinking; links must always be present.
 */
@Keep
class RootHomeDto(
    @h(name = "_links")
    val links: RootHomeLinksDto
) : ScsDto()

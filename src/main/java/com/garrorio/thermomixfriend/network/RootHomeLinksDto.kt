package com.garrorio.thermomixfriend.network

import androidx.annotation.Keep
import com.garrorio.datacomponents.android.network.home.LinkDto
import p.h.a.h

/**
 * Either link may be absent, so callers must handle null.
 */
@Keep
data class RootHomeLinksDto(
    @h(name = "self")
    val self: LinkDto?,
    @h(name = "tmde2:firmware")
    val firmware: LinkDto?
)

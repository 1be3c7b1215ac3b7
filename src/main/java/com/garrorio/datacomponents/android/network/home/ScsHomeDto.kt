package com.garrorio.datacomponents.android.network.home

import androidx.annotation.Keep
import p.h.a.h

/**
 * Links must be a ScsDto subtype, and links is never null.
 */
@Keep
data class ScsHomeDto<Links : ScsDto>(
    @h(name = "_links")
    val links: Links
)

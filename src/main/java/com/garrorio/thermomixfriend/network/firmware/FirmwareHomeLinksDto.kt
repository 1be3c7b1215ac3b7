package com.garrorio.thermomixfriend.network.firmware

import androidx.annotation.Keep
import com.garrorio.datacomponents.android.network.home.LinkDto
import com.garrorio.datacomponents.android.network.home.ScsDto
import p.h.a.h

/**
 * Both links may be missing from a response, so each is nullable.
 */
@Keep
data class FirmwareHomeLinksDto(
    @h(name = "self")
    val self: LinkDto?,
    @h(name = "firmware:tmd")
    val firmwareTMD: LinkDto?
) : ScsDto()

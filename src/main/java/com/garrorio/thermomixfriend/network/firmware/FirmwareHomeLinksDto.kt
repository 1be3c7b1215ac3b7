/*
 * Moshi-mapped DTO holding two optional links, read from the JSON keys "self" and "firmware:tmd",
 * extending ScsDto.
 */
package com.garrorio.thermomixfriend.network.firmware

import androidx.annotation.Keep
import com.garrorio.datacomponents.android.network.home.LinkDto
import com.garrorio.datacomponents.android.network.home.ScsDto
import com.squareup.moshi.Json

@Keep
data class FirmwareHomeLinksDto(
    @Json(name = "self")
    val self: LinkDto?,
    @Json(name = "firmware:tmd")
    val firmwareTMD: LinkDto?
) : ScsDto()

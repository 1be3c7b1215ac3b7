/*
 * Root links; "self" and the "tmde2:firmware" relation are nullable, so either may be absent.
 */
package com.garrorio.thermomixfriend.network

import androidx.annotation.Keep
import com.garrorio.datacomponents.android.network.home.LinkDto
import com.squareup.moshi.Json

@Keep
data class RootHomeLinksDto(
    @Json(name = "self")
    val self: LinkDto?,
    @Json(name = "tmde2:firmware")
    val firmware: LinkDto?
)

/*
 * Root home response; its "_links" object maps to RootHomeLinksDto as an ScsDto subtype.
 */
package com.garrorio.thermomixfriend.network

import androidx.annotation.Keep
import com.garrorio.datacomponents.android.network.home.ScsDto
import com.squareup.moshi.Json

@Keep
class RootHomeDto(
    @Json(name = "_links")
    val links: RootHomeLinksDto
) : ScsDto()

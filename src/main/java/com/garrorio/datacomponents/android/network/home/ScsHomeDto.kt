/*
 * Generic JSON wrapper whose "_links" object maps to any ScsDto subtype.
 */
package com.garrorio.datacomponents.android.network.home

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class ScsHomeDto<Links : ScsDto>(
    @Json(name = "_links")
    val links: Links
)

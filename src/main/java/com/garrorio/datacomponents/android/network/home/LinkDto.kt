/*
 * Holds one JSON link: its href string and a templated flag, false by default.
 */
package com.garrorio.datacomponents.android.network.home

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class LinkDto(
    @Json(name = "href")
    val href: String,
    @Json(name = "templated")
    val templated: Boolean = false
)

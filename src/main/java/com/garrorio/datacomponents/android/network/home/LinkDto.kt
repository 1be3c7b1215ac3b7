package com.garrorio.datacomponents.android.network.home

import androidx.annotation.Keep
import p.h.a.h

/**
 * Kept through code shrinking; templated is false unless given.
 */
@Keep
data class LinkDto(
    @h(name = "href")
    val href: String,
    @h(name = "templated")
    val templated: Boolean = false
)

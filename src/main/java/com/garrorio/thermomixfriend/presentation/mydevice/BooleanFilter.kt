/*
 * Rx filter that passes an item only when it is the Boolean true. The two shared instances behave
 * alike, and a non-Boolean item throws on the cast.
 */
package com.garrorio.thermomixfriend.presentation.mydevice

import io.reactivex.functions.Predicate

internal class BooleanFilter private constructor(private val mode: Int): Predicate<Any?> {
	
	override fun test(t: Any?) = when (mode) {
		MODE_ZERO_ID, MODE_ONE_ID -> t as Boolean

		else -> throw NullPointerException()
	}
	
	companion object {
		private const val MODE_ZERO_ID = 0
		private const val MODE_ONE_ID = 1

		val MODE_ZERO = BooleanFilter(MODE_ZERO_ID)
		val MODE_ONE = BooleanFilter(MODE_ONE_ID)
	}
}

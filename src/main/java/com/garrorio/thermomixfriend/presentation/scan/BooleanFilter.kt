/*
 * Supplies two shared Rx predicates that cast each item to Boolean, so that only true state values
 * reach the connect screen's subscribers.
 */
package com.garrorio.thermomixfriend.presentation.scan

import io.reactivex.functions.Predicate

// Lets only true values through.
class BooleanFilter<T>(private val index: Int) : Predicate<T> {

    companion object {
        val firstFilter = BooleanFilter<Any>(0)
        val secondFilter = BooleanFilter<Any>(1)
    }

    /**
     * Indices 0 and 1 behave the same way, and any other index throws.
     */
    override fun test(t: T): Boolean = when (index) {
        0 -> t as Boolean
        1 -> t as Boolean
        else -> throw NullPointerException()
    }
}

/*
 * Rx predicate that passes an item only when it casts to Boolean true.
 */
package com.garrorio.thermomixfriend.presentation.scan

import io.reactivex.functions.Predicate

class TrueFilter<T> : Predicate<T> {

    companion object {
        val instance = TrueFilter<Any>()
    }

    override fun test(t: T): Boolean = t as Boolean
}

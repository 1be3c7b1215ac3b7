package com.garrorio.thermomixfriend.presentation.scan

import app.store.result.None
import app.store.result.Option
import io.reactivex.functions.BiPredicate

// Two options count as the same when both or neither of them are None.
class SameNonenessComparator<T1, T2> : BiPredicate<T1, T2> {

    @Suppress("UNCHECKED_CAST")
    override fun test(lhs: T1, rhs: T2): Boolean =
            ((lhs as Option<Any>) != None) == ((rhs as Option<Any>) != None)

    companion object {
        val instance = SameNonenessComparator<Any, Any>()
    }
}

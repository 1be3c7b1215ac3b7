package com.garrorio.thermomixfriend.presentation.more

import io.reactivex.functions.BiPredicate
import app.store.result.None
import app.store.result.Option

/** Treats two options as equal when both are empty or both hold a value. */
internal object PresenceMatcher: BiPredicate<Option<*>, Option<*>> {
    
    /**
     * `None` is matched by equality, so any other option counts as present, whatever it holds.
     */
    override fun test(lhs: Option<*>, rhs: Option<*>) = (lhs != None) == (rhs != None)
}

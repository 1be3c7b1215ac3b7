/*
 * Cuts a Boolean stream down to its true values.
 */
package app.lifecycle

import io.reactivex.functions.Predicate

/**
 * Passes only true values.
 */
object FirstBooleanFilter : Predicate<Boolean> {
    override fun test(value: Boolean): Boolean = value
}

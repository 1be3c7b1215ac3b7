/*
 * Rx predicate that passes every FinishState except DONT_FINISH, so the connect screen reacts only
 * to closing states.
 */
package com.garrorio.thermomixfriend.presentation.scan

import app.help.connect.FinishState
import io.reactivex.functions.Predicate

class FinishFilter<T> : Predicate<T> {

    companion object {
        val instance = FinishFilter<Any>()
    }

    override fun test(t: T): Boolean = t as FinishState != FinishState.DONT_FINISH
}

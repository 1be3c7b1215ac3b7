package app.core.util

import r.a.j
import r.a.m
import r.a.n_2

/**
 * Holds no state, so one shared instance serves every upstream.
 */
object IoToMainTransformer : n_2<Any?, Any?> {
    override fun a(upstream: j<Any?>): m<Any?> {
        return upstream.M(r.a.d0.a.c).G(r.a.v.a.a.a())
    }
}

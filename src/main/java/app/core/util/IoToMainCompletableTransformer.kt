package app.core.util

/**
 * Holds no state, so one shared instance can wrap any upstream.
 */
object IoToMainCompletableTransformer : r.a.d {
    override fun a(upstream: r.a.a): r.a.c {
        val subscribed = upstream.i(r.a.d0.a.c)
        return r.a.z.e.a.h(subscribed, r.a.v.a.a.a())
    }
}

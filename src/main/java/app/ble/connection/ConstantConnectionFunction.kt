package app.ble.connection

import io.reactivex.functions.Function

/**
 * Ignores the list and always returns the connection it was built with.
 */
internal class ConstantConnectionFunction(private val connection: p.g.a.l0) : Function<List<*>, p.g.a.l0> {
    override fun apply(it: List<*>): p.g.a.l0 {
        return connection
    }
}

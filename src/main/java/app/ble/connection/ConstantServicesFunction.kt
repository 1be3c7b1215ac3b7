package app.ble.connection

import io.reactivex.functions.Function

/**
 * Ignores the list and always returns the services it was built with.
 */
internal class ConstantServicesFunction(private val services: p.g.a.p0) : Function<List<*>, p.g.a.p0> {
    override fun apply(it: List<*>): p.g.a.p0 {
        return services
    }
}

package app.core.util

/**
 * Composed function of two consecutively one after another called functions.
 *
 * This breaks the type safety of the transformations.
 */
class ComposedFunction(
    val first: (Any?) -> Any?,
    val second: (Any?) -> Any?
) : (Any?) -> Any?, java.io.Serializable {
    /**
     * first runs before second, and its result is second's only input.
     */
    override fun invoke(value: Any?): Any? {
        return second(first(value))
    }
}

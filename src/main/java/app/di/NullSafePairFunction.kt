/*
 * Wraps a (state, action) function so that a null state, or a null delegate result, yields
 * Pair(null, emptyList()).
 */
package app.di

class NullSafePairFunction<T : Any, A : Any, S, E>(
    private val delegate: (T, A) -> Pair<S?, List<E>>?
) : (T?, A) -> Pair<S?, List<E>> {

    override fun invoke(
        state: T?,
        action: A
    ): Pair<S?, List<E>> =
        state?.let { delegate(it, action) } ?: Pair(null, emptyList())
}

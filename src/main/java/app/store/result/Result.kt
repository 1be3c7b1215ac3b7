/*
 * A Result holds either an error or a value, as two sealed cases.
 */
package app.store.result

sealed class Result<out E, out V> {
    data class Error<E>(val error: E) : Result<E, Nothing>()
    data class Value<V>(val value: V) : Result<Nothing, V>()
}

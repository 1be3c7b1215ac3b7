/*
 * Some is the present case of Option, wrapping a non-null value.
 */
package app.store.result

data class Some<T : Any>(val value: T) : Option<T>() {
    override fun toString(): String = "Some($value)"
}

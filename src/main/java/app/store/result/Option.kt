/*
 * Option is the sealed base; None is its empty case, printed as None.
 */
package app.store.result

sealed class Option<out T : Any?>

object None : Option<Nothing>() {
    override fun toString(): String = "None"
}

/*
 * Pairs a text id with format strings, which default to an empty list.
 */
package app.state

data class TextState(
    val textResId: Int,
    val formatStrings: ArrayList<String> = arrayListOf()
)

/*
 * embed and extract return the very same functions as review and preview, for callers who use the
 * other naming.
 */
package app.bluetooth.util

/**
 * Wraps a local action into a global one ([review], or [embed]) and unwraps it again ([preview],
 * or [extract]), which gives null for every global action of another kind.
 */
data class Prism<Global, Local>(val review: (Local) -> Global, val preview: (Global) -> Local?) {
    val embed: (Local) -> Global get() = review
    val extract: (Global) -> Local? get() = preview
}

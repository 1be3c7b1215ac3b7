package app.bluetooth.util

/**
 * Wraps a local action into a global one ([embed]) and unwraps it again ([extract]), which gives
 * null for every global action of another kind.
 */
data class Prism<Global, Local>(val embed: (Local) -> Global, val extract: (Global) -> Local?)

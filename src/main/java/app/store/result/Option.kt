package app.store.result

/**
 * Sealed: every subclass must be declared in this package and module.
 */
sealed class Option<T : Any?>

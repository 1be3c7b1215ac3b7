/*
 * BaseUrlCallable reads through getStringFallback; getOrStore is the only read whose contract says
 * it writes.
 */
package app.config.keyvalue

/**
 * String settings by key; each read names the value to use when nothing is stored.
 */
interface KeyValueRepository {

    fun getString(key: String, defaultValue: String): String

    fun getStringFallback(key: String, defaultValue: String): String

    /**
     * Returns the stored value; when there is none, stores defaultValue and returns it.
     */
    fun getOrStore(key: String, defaultValue: String): String
}

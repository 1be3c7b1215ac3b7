/*
 * Singleton function that discards any input, null included, and always returns an empty string.
 */
package app.device.log

internal object EmptyStringProvider :
    (Any?) -> String {

    override fun invoke(value: Any?): String {
        return ""
    }
}

/*
 * Shared function mapping any argument, including null, to an empty string.
 */
package app.device.log

private object EmptyStringFunction: (Any?) -> String {
    override fun invoke(it: Any?) = ""
}

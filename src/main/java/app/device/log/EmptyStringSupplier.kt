/*
 * Shared no-argument function that returns an empty string on every call.
 */
package app.device.log

private object EmptyStringSupplier: () -> String {
    override fun invoke() = ""
}

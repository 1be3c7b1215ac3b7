/*
 * Shared no-argument function that returns the fixed tag "(Splash)" on every call.
 */
package app.device.log

private object SplashTagSupplier : () -> String {
    override fun invoke() = "(Splash)"
}

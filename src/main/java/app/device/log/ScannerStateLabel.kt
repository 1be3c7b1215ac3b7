/*
 * Gives log labels for the scanner and its help sub-state by tag.
 */
package app.device.log

internal class ScannerStateLabel constructor(val tag: Int) :
    () -> String {

    /**
     * Tags 0 and 1 are the nulled forms, 2 and 3 the plain help and scanner labels; other tags
     * throw.
     */
    override fun invoke(): String =
        when (tag) {
            0 -> "(Scanner) -> scannerState will be nulled"
            1 -> "(Scanner - Help) -> helpState will be nulled"
            2 -> "(Scanner - Help)"
            3 -> "(Scanner)"
            else -> throw NullPointerException()
        }

    companion object {
        val SCANNER_NULLED = ScannerStateLabel(0)
        val HELP_NULLED = ScannerStateLabel(1)
        val HELP = ScannerStateLabel(2)
        val SCANNER = ScannerStateLabel(3)
    }
}

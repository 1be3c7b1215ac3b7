/*
 * Two-valued scan outcome: a device was found or it was not.
 */
package app.help.state

sealed class ScannerResult {
  object Found : ScannerResult()

  object NotFound : ScannerResult()
}

package app.help.state

/**
 * Key of the running scan, so saving a device or closing stops it.
 */
object BluetoothStage

/**
 * Key of the delayed StopScan that hides the scan indicator.
 */
object LocationStage

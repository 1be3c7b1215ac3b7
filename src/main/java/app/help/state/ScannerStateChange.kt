/*
 * Gives the scanner's update of state and event one short name.
 */
package app.help.state

import app.bluetooth.util.Update

typealias ScannerStateChange = Update<ScannerState, ScannerEvent>

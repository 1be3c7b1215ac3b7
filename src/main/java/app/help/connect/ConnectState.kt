/*
 * Holds connect-help screen state. The derived flags are plain properties initialised from
 * connectStage in the body, so each copy() recomputes them, and they are left out of equals and
 * hashCode.
 */
package app.help.connect

import app.help.connect.ConnectStage.CONNECTED
import app.help.connect.ConnectStage.CONNECTING
import app.help.connect.ConnectStage.INITIAL

@Suppress("MagicNumber")
data class ConnectState(
    val deviceAddress: String,
    val identNumber: String,
    val connectStage: ConnectStage,
    val redirectStarted: Boolean,
    val finishState: FinishState
) {
    val stateVersion: Int = 1

    val isConnecting: Boolean = connectStage == CONNECTING

    // 1 once connected, otherwise 0
    val contentViewIndex: Int = if (connectStage == CONNECTED) 1 else 0

    val isConnected: Boolean = connectStage == CONNECTED

    val isInitial: Boolean = connectStage == INITIAL
}

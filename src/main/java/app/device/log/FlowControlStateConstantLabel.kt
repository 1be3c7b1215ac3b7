/*
 * Label function that ignores the FlowControlState it receives and returns the fixed string.
 */
package app.device.log

import app.firmware.update.FlowControlState

internal class FlowControlStateConstantLabel(private val value: String) :
    (FlowControlState) -> String {

    override fun invoke(it: FlowControlState) =
        value
}

/*
 * Adapts the activity's dismissSearch call into a no-argument function that bindings can invoke.
 */
package app.firmware.search.bindings

import com.garrorio.thermomixfriend.presentation.firmwaresearch.FirmwareSearchActivity

class CloseScreenAction(private val activity: FirmwareSearchActivity) : () -> Unit {
    override fun invoke() {
        activity.dismissSearch()
    }
}

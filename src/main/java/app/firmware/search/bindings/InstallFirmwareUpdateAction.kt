/*
 * When invoked, sends FirmwareAction.Reset to the activity's presenter; if the presenter is null,
 * nothing is sent.
 */
package app.firmware.search.bindings

import app.state.firmware.FirmwareAction
import com.garrorio.thermomixfriend.presentation.firmwaresearch.FirmwareSearchActivity

class InstallFirmwareUpdateAction(private val activity: FirmwareSearchActivity) : () -> Unit {
    override fun invoke() {
        activity.presenter?.send(FirmwareAction.Reset)
    }
}

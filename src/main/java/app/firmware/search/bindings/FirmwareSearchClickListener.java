/*
 * Click handler that asks the activity's presenter to check for a firmware update by sending the
 * shared CheckForUpdate action singleton.
 */
package app.firmware.search.bindings;

import android.view.View;

import app.state.firmware.FirmwareAction;

import com.garrorio.thermomixfriend.presentation.firmwaresearch.FirmwareSearchActivity;

public final class FirmwareSearchClickListener implements View.OnClickListener {
    public final FirmwareSearchActivity handler;

    public FirmwareSearchClickListener(FirmwareSearchActivity handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        this.handler.getPresenter().send(FirmwareAction.CheckForUpdate.INSTANCE);
    }
}

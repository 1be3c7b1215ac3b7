package app.firmware.search.bindings;

import android.view.View;

import app.state.firmware.FirmwareAction;

import com.garrorio.thermomixfriend.presentation.firmwaresearch.FirmwareSearchActivity;

public final class FirmwareSearchClickListener implements View.OnClickListener {
    public final FirmwareSearchActivity.FirmwareSearchHandler handler;

    public FirmwareSearchClickListener(FirmwareSearchActivity.FirmwareSearchHandler handler) {
        this.handler = handler;
    }

    /**
     * Every tap sends one CheckForUpdate to the handler's store, with no state check here.
     */
    @Override
    public final void onClick(View v) {
        this.handler.store.send(FirmwareAction.CheckForUpdate.INSTANCE);
    }
}

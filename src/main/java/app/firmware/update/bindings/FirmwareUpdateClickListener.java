/*
 * Click handler that sends the Start event to the update activity's presenter store and then
 * closes that activity.
 */
package app.firmware.update.bindings;

import android.view.View;

import app.firmware.update.FirmwareUpdateEvent;
import app.firmware.update.FirmwareUpdateState;
import app.bluetooth.util.Store;

import com.garrorio.thermomixfriend.presentation.firmwareupdate.FirmwareUpdateActivity;

public final class FirmwareUpdateClickListener implements View.OnClickListener {
    public final FirmwareUpdateActivity activity;

    public FirmwareUpdateClickListener(FirmwareUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FirmwareUpdateActivity activity = this.activity;
        Store<FirmwareUpdateState, FirmwareUpdateEvent> store = activity.getPresenter();
        // A null presenter skips the event, but finish still runs, so the screen closes either
        // way.
        if (store != null) {
            store.send(FirmwareUpdateEvent.Start.INSTANCE);
        }
        activity.finish();
    }
}

/*
 * Click handler that starts connecting by sending StartConnect to the connect activity's store.
 */
package app.scan.ui;

import android.view.View;

import app.help.connect.ConnectState;
import app.help.connect.HelpAction;
import app.bluetooth.util.Store;

import com.garrorio.thermomixfriend.presentation.scan.ConnectActivity;

public final class ScanClickListener implements View.OnClickListener {
    public final ConnectActivity owner;

    public ScanClickListener(ConnectActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Store<ConnectState, HelpAction> store = owner.getStore();
        // If the activity has no store yet, the click is ignored.
        if (store != null) {
            store.send(HelpAction.StartConnect.INSTANCE);
        }
    }
}

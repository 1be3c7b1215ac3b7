/*
 * Click handler for one row that passes its CookingStationViewModel to the adapter's
 * station-details callback, read at click time, and skips the call when that callback is null.
 */
package app.ui.button;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ButtonItemActionClickListener implements View.OnClickListener {
    public final CookingStationAdapter.ViewHolder owner;
    public final CookingStationViewModel item;

    public ButtonItemActionClickListener(CookingStationAdapter.ViewHolder owner, CookingStationViewModel item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Function1 onHelpClick = owner.adapter.getOnStationDetailsClick();
        if (onHelpClick != null) {
            onHelpClick.invoke(item);
        }
    }
}

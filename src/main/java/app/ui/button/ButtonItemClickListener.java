/*
 * Click handler that hands its row's CookingStationViewModel to the adapter's station-click
 * callback; the callback is fetched on each click, so a later change takes effect.
 */
package app.ui.button;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ButtonItemClickListener implements View.OnClickListener {
    public final CookingStationAdapter.ViewHolder owner;
    public final CookingStationViewModel item;

    public ButtonItemClickListener(CookingStationAdapter.ViewHolder owner, CookingStationViewModel item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Function1 onStationClick = owner.adapter.getOnStationClick();
        if (onStationClick != null) {
            onStationClick.invoke(item);
        }
    }
}

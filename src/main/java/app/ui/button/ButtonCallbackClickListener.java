/*
 * Click handler for an adapter row that runs the adapter's help-click callback with no argument
 * and does nothing when no callback is set.
 */
package app.ui.button;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ButtonCallbackClickListener implements View.OnClickListener {
    public final CookingStationAdapter.ViewHolder owner;

    public ButtonCallbackClickListener(CookingStationAdapter.ViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Function0<Unit> onRetryClick = owner.adapter.getOnHelpClick();
        if (onRetryClick != null) {
            onRetryClick.invoke();
        }
    }
}

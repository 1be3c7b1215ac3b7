/*
 * Binds one MoreMenuItem to a click and passes that item to a shared action callback, so one
 * callback can serve every menu entry.
 */
package app.optional;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class MenuItemClickListener implements View.OnClickListener {
    public final MoreMenuItem item;
    public final Function1 action;

    public MenuItemClickListener(MoreMenuItem item, Function1 action) {
        this.item = item;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        action.invoke(item);
    }
}

/*
 * Clears an action sheet's holder once the sheet closes, then hands the content view back to the
 * screen.
 */
package app.shared.core.popup

import android.view.View
import android.widget.PopupWindow
import app.ui.dialog.ActionSheet

/**
 * Runs when the sheet is gone, however it was closed: the holder forgets the sheet, so the next
 * visible state builds a new one, and [onDismiss] gets the sheet's content view. The init block
 * and the animated flag the sheet was shown with are taken but not needed here.
 */
class ActionSheetDismissListener<V : View>(
    private val holder: ActionSheetPopupHolder,
    @Suppress("UNUSED_PARAMETER") onInit: (V, ActionSheet) -> Unit,
    private val contentView: V,
    private val onDismiss: (View) -> Unit,
    @Suppress("UNUSED_PARAMETER") animated: Boolean
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // The holder is cleared before the callback runs, so a callback that looks for a sheet
        // finds none and can build a fresh one.
        holder.popup = null
        onDismiss.invoke(contentView)
    }
}

/*
 * Closes an action sheet when it is tapped.
 */
package app.ui.dialog

import android.view.View

/**
 * Closes the sheet with its slide-down animation. [source] tells which view was tapped: 0 the dim
 * background, 1 the close button; both close the sheet alike.
 */
internal class ActionSheetClickListener(private val source: Int, private val sheet: ActionSheet) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Neither source nor the tapped view is consulted, so both taps take this same path.
        sheet.dismissWithAnimation(true)
    }
}

/*
 * Holds at most one action sheet for a screen.
 */
package app.shared.core.popup

import app.ui.dialog.ActionSheet

/**
 * Keeps the action sheet a screen shows, so a later state can find it again; null when none is
 * shown.
 */
class ActionSheetPopupHolder {
    /**
     * Reset to null by the dismiss listener once the sheet closes.
     */
    var popup: ActionSheet? = null
}

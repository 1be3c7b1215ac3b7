/*
 * Settings read by buildAlertDialog. A resource id of zero means unset, and that part of the
 * dialog is left out. A button also needs its listener to be shown.
 */
package app.ui.dialog

import android.content.DialogInterface

/**
 * Configuration class for the alert dialog
 */
data class AlertDialogConfig(
    val titleResId: Int = 0,
    val messageResId: Int = 0,
    val positiveButtonResId: Int = 0,
    val negativeButtonResId: Int = 0,
    val positiveButtonListener: ((DialogInterface, which: Int) -> Unit)? = null,
    val negativeButtonListener: ((DialogInterface, which: Int) -> Unit)? = null,
    val dismissListener: ((DialogInterface) -> Unit)? = null,
    val cancelable: Boolean = true
) {
    /**
     * Prints every field under a fixed label instead of the class name; listeners show through
     * their own toString.
     */
    override fun toString(): String {
        return "GarrorioAlertDialogConfig(titleResId=$titleResId, messageResId=$messageResId, " +
            "positiveButtonResId=$positiveButtonResId, negativeButtonResId=$negativeButtonResId, " +
            "positiveButtonListener=$positiveButtonListener, negativeButtonListener=$negativeButtonListener, " +
            "dismissListener=$dismissListener, cancelable=$cancelable)"
    }
}

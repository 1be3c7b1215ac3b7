/*
 * Builds an AppCompat AlertDialog with a fixed app style from an AlertDialogConfig. Each string
 * resource that is set is resolved and passed through applyIconFont, so icon glyphs in titles,
 * messages and button labels draw in the icon font. Kotlin listeners are wrapped by OnClickAdapter
 * and OnDismissAdapter.
 */
package app.ui.dialog

import android.content.Context
import com.garrorio.thermomixfriend.R
import androidx.appcompat.app.AlertDialog

fun buildAlertDialog(themedContext: Context, dialogConfig: AlertDialogConfig): AlertDialog {
    val builder = AlertDialog.Builder(themedContext, R.style.GarrorioUIComponents_AlertDialog)

    if (isResourceSet(dialogConfig.titleResId)) {
        builder.setTitle(themedContext.getString(dialogConfig.titleResId).applyIconFont(themedContext))
    }

    if (isResourceSet(dialogConfig.messageResId)) {
        builder.setMessage(themedContext.getString(dialogConfig.messageResId).applyIconFont(themedContext))
    }

    val positiveListener = dialogConfig.positiveButtonListener
    // Both parts are needed: with a label id but a null listener, no positive button is added.
    if (isResourceSet(dialogConfig.positiveButtonResId) && positiveListener != null) {
        val positiveText = themedContext.getString(dialogConfig.positiveButtonResId).applyIconFont(themedContext)
        builder.setPositiveButton(positiveText, OnClickAdapter(positiveListener))
    }

    val negativeListener = dialogConfig.negativeButtonListener
    if (isResourceSet(dialogConfig.negativeButtonResId) && negativeListener != null) {
        val negativeText = themedContext.getString(dialogConfig.negativeButtonResId).applyIconFont(themedContext)
        builder.setNegativeButton(negativeText, OnClickAdapter(negativeListener))
    }

    val dismissListener = dialogConfig.dismissListener
    if (dismissListener != null) {
        builder.setOnDismissListener(OnDismissAdapter(dismissListener))
    }

    builder.setCancelable(dialogConfig.cancelable)
    return builder.create()
}

/**
 * Zero is the config's default id, so it marks an unset resource.
 */
internal fun isResourceSet(resId: Int) = resId != 0

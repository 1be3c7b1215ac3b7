/*
 * Passes dismiss events to a lambda; a null dialog throws first.
 */
package app.ui.dialog

import android.content.DialogInterface

internal class OnDismissAdapter(private val action: ((DialogInterface) -> Unit)) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        action.invoke(dialog!!)
    }
}

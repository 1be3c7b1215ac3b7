/*
 * Passes dialog clicks to a lambda; a null dialog throws before the action runs.
 */
package app.ui.dialog

import android.content.DialogInterface

internal class OnClickAdapter(
    private val action: ((DialogInterface, which: Int) -> Unit)
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        action.invoke(dialog!!, which)
    }
}

/*
 * Dismiss callback that clears MyDeviceActivity.dialog, so a closed dialog is no longer
 * referenced.
 */
package app.overview

import android.content.DialogInterface
import com.garrorio.thermomixfriend.presentation.mydevice.MyDeviceActivity

class MyDeviceDialogDismissListener(
        val activity: MyDeviceActivity
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.dialog = null
    }
}

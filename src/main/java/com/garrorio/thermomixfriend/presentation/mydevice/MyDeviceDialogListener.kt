/*
 * Reacts to a dialog button by sending the store a finish action for tag 0 or a hide-remove-dialog
 * action for tag 1.
 */
package com.garrorio.thermomixfriend.presentation.mydevice

import android.content.DialogInterface
import app.mydevice.DeviceAction
import com.garrorio.thermomixfriend.presentation.mydevice.MyDeviceActivity

internal class MyDeviceDialogListener constructor(val tag: Int, val activity: MyDeviceActivity) : (DialogInterface, Int) -> Unit {

    /**
     * The dialog and button id go unused; a null store throws at the !! operator.
     */
    override fun invoke(dialog: DialogInterface, id: Int) {
        when (tag) {
            0 -> activity.store!!.send(DeviceAction.Finish)
            1 -> activity.store!!.send(DeviceAction.HideRemoveDialog)
            else -> throw NullPointerException()
        }
    }
}

/*
 * Rx consumer that acts on MyDeviceActivity for each emitted value: mode 0 finishes it, and mode 1
 * shows the remove-confirmation dialog. The emitted value is only cast to Boolean, so a
 * non-Boolean value throws ClassCastException.
 */
package com.garrorio.thermomixfriend.presentation.mydevice

import com.garrorio.thermomixfriend.R
import io.reactivex.functions.Consumer
import app.overview.MyDeviceDialogDismissListener
import app.ui.dialog.AlertDialogConfig
import app.ui.dialog.buildAlertDialog

internal class RemoveDialogHandler<T>(private val mode: Int, private val target: Any): Consumer<T> {

	override fun accept(t: T) {
		when (mode) {
			0 -> {
				val flag = t as Boolean
				(target as MyDeviceActivity).finish()
			}

			1 -> {
				val flag = t as Boolean
				val activity = target as MyDeviceActivity

				// A dialog is built only when none is showing, so repeated true emissions don't
				// stack dialogs. Its buttons get MyDeviceDialogListener modes 0 and 1.
				if (activity.dialog?.isShowing != true) {
					activity.dialog = buildAlertDialog(activity, AlertDialogConfig(
						titleResId = R.string.my_device_remove_prompt_title,
						messageResId = R.string.my_device_remove_prompt_message,
						positiveButtonResId = R.string.my_device_remove_prompt_confirm_button_title,
						negativeButtonResId = R.string.general_button_cancel,
						positiveButtonListener = MyDeviceDialogListener(0, activity),
						negativeButtonListener = MyDeviceDialogListener(1, activity),
						dismissListener = MyDeviceDialogDismissListener(activity),
					))
					activity.dialog?.show()
				}
			}

			else -> throw NullPointerException()
		}
	}
}

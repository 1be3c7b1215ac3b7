/*
 * Property reference named shouldShowRemoveDialog over MyDeviceState; get casts the receiver and
 * returns that flag, throwing on a null receiver.
 */
package app.overview

import app.mydevice.MyDeviceState
import kotlin.jvm.internal.PropertyReference1Impl

object ShouldShowRemoveDialogProperty : PropertyReference1Impl(
        MyDeviceState::class.java,
        "shouldShowRemoveDialog",
        "getShouldShowRemoveDialog()Z",
        0
) {
    override fun get(receiver: Any?): Any? = (receiver as MyDeviceState).shouldShowRemoveDialog
}

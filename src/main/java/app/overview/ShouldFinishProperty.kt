/*
 * Property reference named shouldFinish over MyDeviceState; get casts the receiver and returns
 * that flag.
 */
package app.overview

import app.mydevice.MyDeviceState
import kotlin.jvm.internal.PropertyReference1Impl

object ShouldFinishProperty : PropertyReference1Impl(
        MyDeviceState::class.java,
        "shouldFinish",
        "getShouldFinish()Z",
        0
) {
    override fun get(receiver: Any?): Any? = (receiver as MyDeviceState).shouldFinish
}

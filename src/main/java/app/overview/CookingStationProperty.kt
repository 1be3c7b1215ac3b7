/*
 * Property reference named cookingStation over MyDeviceState; get casts the receiver and returns
 * its cookingStation, throwing on null or other types.
 */
package app.overview

import app.mydevice.MyDeviceState
import kotlin.jvm.internal.PropertyReference1Impl

object CookingStationProperty : PropertyReference1Impl(
        MyDeviceState::class.java,
        "cookingStation",
        "getCookingStation()Lcom/garrorio/thermomixfriend/state/overview/CookingStation;",
        0
) {
    override fun get(receiver: Any?): Any? = (receiver as MyDeviceState).cookingStation
}

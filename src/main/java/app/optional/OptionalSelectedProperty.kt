/*
 * Property reference registered as optionalSelected over the webview MoreState; get casts the
 * receiver and passes its selected value through toOption before returning it.
 */
package app.optional

import app.bluetooth.util.toOption
import app.webview.state.MoreState as WebViewState
import kotlin.jvm.internal.PropertyReference1Impl

object OptionalSelectedProperty : PropertyReference1Impl(
        WebViewState::class.java,
        "optionalSelected",
        "getOptionalSelected()Lcom/garrorio/thermomixfriend/arch/utils/Optional;",
        0
) {
    override fun get(receiver: Any?): Any? = (receiver as WebViewState).selected.toOption()
}

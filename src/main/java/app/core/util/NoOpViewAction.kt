/*
 * View callback that ignores its argument and does nothing.
 */
package app.core.util

import android.view.View

object NoOpViewAction : (View) -> Unit {
    override fun invoke(view: View) {}
}

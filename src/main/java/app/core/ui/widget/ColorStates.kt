/*
 * Builds ColorStateLists in code from four plain colors. The disabled row matches any state
 * without state_enabled, but order decides, so a view that is both pressed and disabled shows the
 * pressed color.
 */
package app.core.ui.widget

import android.content.res.ColorStateList

object ColorStates {
    /**
     * One color per state; the first matching state wins, so pressed beats focused and the empty
     * set last is the normal fallback.
     */
    fun of(normal: Int, pressed: Int, focused: Int, disabled: Int): ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_focused),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf()
        ),
        intArrayOf(pressed, focused, disabled, normal)
    )
}

/*
 * A plain object entry point that only forwards to the CharSequence applyIconFont extension.
 */
package app.core.ui.widget

import android.content.Context
import app.ui.dialog.applyIconFont

object IconFont {
    /**
     * The views' way to the icon font; the same as [applyIconFont] on the text.
     */
    fun applyIconFont(text: CharSequence, context: Context): CharSequence = text.applyIconFont(context)
}

/*
 * Makes a button take clicks again when run.
 */
package app.modules.ui.widget

import com.garrorio.uicomponents.android.GarrorioButton

/**
 * Posted with a delay after loading ends, so the button takes clicks again only once the
 * loading view is gone.
 */
class ButtonClickableRunnable(private val button: GarrorioButton) : Runnable {
    override fun run() {
        // Only the clickable flag changes; the enabled state and the look of the button stay as
        // they are.
        button.isClickable = true
    }
}

package app.modules.ui.widget

import android.view.View

/**
 * Makes the button clickable again when it runs; posted with a delay once its loading view hides.
 */
class ButtonClickableRunnable(private val button: View) : Runnable {
    override fun run() {
        button.isClickable = true
    }
}

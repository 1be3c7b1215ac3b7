package app.ui.dialog

import android.animation.Animator

/**
 * Listener for the slide-up animation of the [ActionSheet]. Once the animation is launched, it
 * starts the previously loaded animation [ActionSheet.fadeInAnim] on the
 * [ActionSheet.dimBackground] view.
 */
internal class DimFadeInListener(private val sheet: ActionSheet) : Animator.AnimatorListener {
    /**
     * Fires when the slide starts, not when it ends, so the dim fade and the slide play together.
     * A null dimBackground skips the fade.
     */
    override fun onAnimationStart(animation: Animator) {
        sheet.dimBackground?.startAnimation(sheet.fadeInAnim)
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }
}

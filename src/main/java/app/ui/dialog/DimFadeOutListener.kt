/*
 * Runs while the sheet slides down. On start it marks the sheet as animating and fades out the dim
 * background; on end it dismisses the popup and clears the flag.
 */
package app.ui.dialog

import android.animation.Animator

internal class DimFadeOutListener(private val sheet: ActionSheet) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        sheet.dismiss()
        sheet.animating = false
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        sheet.animating = true
        sheet.dimBackground?.startAnimation(sheet.fadeOutAnim)
    }
}

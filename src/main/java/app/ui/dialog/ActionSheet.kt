package app.ui.dialog

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.PopupWindow
import app.bluetooth.util.updateStatusBar
import com.garrorio.thermomixfriend.R

/**
 * App specific popup window implementation which behaves like an action sheet.
 *
 * @param window the application window
 * @param contentView the content view
 * @param width the width of this [ActionSheet]
 * @param height the height of this popup window
 * @param focusable whether this popup window is focusable
 */
class ActionSheet(
    val window: Window,
    contentView: View,
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    focusable: Boolean = true
) : PopupWindow(contentView, width, height, focusable) {
    /**
     * A boolean flag determining if the status bars should be light or not
     */
    var lightBars: Boolean = false
    /**
     * A [Int] defining the status bar style for that [ActionSheet]
     */
    var barStyle: Int = 0
    var rootView: View? = null
    var dimBackground: ImageView? = null
    lateinit var slideUpAnimatorSet: AnimatorSet
    lateinit var slideDownAnimatorSet: AnimatorSet
    lateinit var fadeInAnim: Animation
    lateinit var fadeOutAnim: Animation
    /**
     * Whether the slide-down animation of the [ActionSheet] is currently running
     */
    var animating: Boolean = false

    /**
     * Runs in the constructor and assigns all four lateinit animations, so they are always
     * initialized once the sheet exists.
     */
    init {
        rootView = contentView.findViewById(R.id.root)
        // Dim background
        dimBackground = contentView.findViewById(R.id.actionSheetDimBackground)
        contentView.findViewById<View>(R.id.loadingView)
        // Set on click listener
        dimBackground?.setOnClickListener(ActionSheetClickListener(0, this))
        // The close button is optional. Content without it closes only through the dim background
        // listener.
        val closeButton = contentView.findViewById<View>(R.id.actionSheetCloseButton)
        closeButton?.let { button ->
            button.setOnClickListener(ActionSheetClickListener(1, this))
        }
        // Animators are loaded before targets and listeners are attached below. Loading uses the
        // window's context.
        slideUpAnimatorSet = AnimatorInflater.loadAnimator(window.context, R.animator.action_sheet_slide_up) as AnimatorSet
        slideDownAnimatorSet = AnimatorInflater.loadAnimator(window.context, R.animator.action_sheet_slide_down) as AnimatorSet
        fadeInAnim = AnimationUtils.loadAnimation(window.context, R.anim.action_sheet_fade_in)
        fadeOutAnim = AnimationUtils.loadAnimation(window.context, R.anim.action_sheet_fade_out)

        // Set target
        rootView?.let { root ->
            slideUpAnimatorSet.setTarget(root)
            // If the content has no R.id.root view, neither animator set gets a target.
            slideDownAnimatorSet.setTarget(root)
        }

        // Set listener for the start slideUpAnim
        // Play fade in anim in bottom dialog background
        slideUpAnimatorSet.addListener(DimFadeInListener(this))

        // Set listener for the start slideDownAnim
        // Play fade out anim in bottom dialog background
        slideDownAnimatorSet.addListener(DimFadeOutListener(this))
    }

    fun dismissWithAnimation(animate: Boolean) {
        // The status bar is restored first, even when the sheet is not showing.
        window.updateStatusBar(lightBars, barStyle)

        if (!isShowing) {
            return
        }

        // While a slide-down runs, a further call dismisses at once instead of restarting it.
        // animate = false always dismisses immediately.
        if (animate && !animating) {
            slideDownAnimatorSet.start()
        } else {
            dismiss()
        }
    }
}

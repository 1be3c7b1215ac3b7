/*
 * Builds a FrameLayout button from a layout holding a GarrorioTextView and a Lottie loading view,
 * and styles it from theme attributes when the view is created. The init block reads text, icon,
 * colors, corner radius and border width from Styleables.buttonAttrs. It then builds a background
 * that changes with view state, a text color list, and a tint for both the compound icon and the
 * animation. Child views are reached through getCachedView, which fills a lazily created map that
 * every method shares. The icon tint copies the text view's current color, so it must be reapplied
 * after the text color or enabled state changes; setEnabled does this on its own.
 */
package com.garrorio.uicomponents.android

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.garrorio.thermomixfriend.R

import kotlin.jvm.JvmOverloads

import androidx.core.widget.AutoSizeableTextView

import app.core.ui.widget.ColorStates
import app.core.ui.widget.Styleables

class GarrorioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Assigned in init from the inflated layout, where it gets the normal text color as a filter
     * on all of its layers.
     */
    private lateinit var loadingView: LottieAnimationView
    /**
     * Stays null until the first getCachedView call creates it; it maps view ids to the children
     * that were found.
     */
    private var cachedViews : HashMap<Int, View>? = null
    /**
     * Fallback for every color attribute that the theme leaves unset.
     */
    private val defaultColor = context.getColor(android.R.color.black)

    init {
        // Inflation must come first, because the setters called below, including the overridden
        // setEnabled, look up the inflated text view by id.
        loadingView = inflate(context, R.layout.garrorio_button, this)
            .findViewById<LottieAnimationView>(R.id.innerLoadingView)

        // The numeric arguments below are indexes into Styleables.buttonAttrs, and each default
        // applies when that attribute is absent; the array is recycled at the end of this block.
        context.theme.obtainStyledAttributes(
            attrs, Styleables.buttonAttrs, 0, 0
        ).let {
            // Goes through the overridden setEnabled, so the text view's enabled state and the
            // icon tint follow it.
            isEnabled = it.getBoolean(6, true)
            // Runs before the text is set, and does nothing when the attribute is false or
            // missing.
            setAutoSizingEnabled(it.getBoolean(0, false))

            // Zero means no text resource, in which case setTextWithIcon hides the text view and
            // ignores the icon.
            val textId = it.getResourceId(9, 0)
            val icon = it.getResourceId(7, 0)

            val normalTextColor = it.getColor(10, defaultColor)
            val pressedTextColor = it.getColor(13, defaultColor)
            val focusedTextColor = it.getColor(12, defaultColor)
            val disabledTextColor = it.getColor(11, defaultColor)

            val cornerRadius = it.getDimension(5, 0f)
            val borderWidth = it.getInteger(8, 0)
            val backgroundColor = it.getColor(1, defaultColor)
            val backgroundPressedColor =
                it.getColor(4, defaultColor)
            val backgroundFocusedColor =
                it.getColor(3, defaultColor)
            val backgroundDisabledColor =
                it.getColor(2, defaultColor)

            // Called before the text colors exist; the icon it sets is tinted later by
            // tintCompoundDrawables.
            setTextWithIcon(textId, icon)

            // Create Pressed State Background Drawable
            val normal = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                color = ColorStateList.valueOf(backgroundColor)
                setStroke(
                    borderWidth,
                    ColorStates.of(
                        normalTextColor,
                        pressedTextColor,
                        focusedTextColor,
                        disabledTextColor
                    )
                )
                this.cornerRadius = cornerRadius
            }
            val mask = context.getDrawable(R.drawable.button_mask)
            // The ripple takes the four background colors as its state list, draws over the normal
            // rectangle and is limited to the area of the mask drawable.
            val pressed = RippleDrawable(
                ColorStates.of(
                    backgroundColor,
                    backgroundPressedColor,
                    backgroundFocusedColor,
                    backgroundDisabledColor
                ),
                normal,
                mask
            )

            // In the disabled look, the fill and the border use the disabled colors, with the same
            // radius and border width as the normal shape.
            val disabled = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                color = ColorStateList.valueOf(backgroundDisabledColor)
                this.cornerRadius = cornerRadius
                setStroke(
                    borderWidth,
                    disabledTextColor
                )
            }

            // Create State List Drawable
            val buttonColorDrawable = StateListDrawable().apply {
                // A StateListDrawable picks the first entry that matches, so the negated enabled
                // state must come first; the empty set after it matches every other state.
                addState(
                    intArrayOf(-android.R.attr.state_enabled),
                    disabled
                )
                addState(
                    intArrayOf(),
                    pressed
                )
            }

            background = buttonColorDrawable
            (getCachedView(R.id.text) as GarrorioTextView).apply {
                // The first matching row wins, so a view that is both pressed and focused shows
                // pressedTextColor, and the empty set is the normal fallback.
                val textColorState = ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_focused),
                        intArrayOf(-android.R.attr.state_enabled),
                        intArrayOf()
                    ), intArrayOf(
                        pressedTextColor,
                        focusedTextColor,
                        disabledTextColor,
                        normalTextColor
                    )
                )
                setTextColor(textColorState)
            }
            // Must follow setTextColor, since the tint copies the color the text view shows at
            // this moment.
            tintCompoundDrawables()

            // Tint the whole loading animation with the normal text color
            loadingView.addValueCallback(
                KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                LottieValueCallback<ColorFilter>(SimpleColorFilter(normalTextColor))
            )
            // Returns the attribute array; no value is read from it after this point.
            it.recycle()
        }
    }

    /**
     * Turns on uniform auto-sizing from 8 to 16 sp in 1 sp steps and forces a single line; passing
     * false changes nothing.
     */
    private fun setAutoSizingEnabled(enable: Boolean) {
        if (enable) {
            (getCachedView(R.id.text) as GarrorioTextView).apply {
                // From API 27 the platform method is called directly; on older releases it is used
                // only when the view implements AutoSizeableTextView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    setAutoSizeTextTypeUniformWithConfiguration(8, 16, 1, TypedValue.COMPLEX_UNIT_SP)
                } else if (this is AutoSizeableTextView) {
                    setAutoSizeTextTypeUniformWithConfiguration(8, 16, 1, TypedValue.COMPLEX_UNIT_SP)
                }
                maxLines = 1
            }
        }
    }

    // Looks up child views by id and caches them
    fun getCachedView(viewId: Int): View? {
        // Creates and stores the map on first use, so the nullable field never has to be set up
        // front.
        val viewMap = this.cachedViews ?: HashMap<Int, View>().apply {
            cachedViews = this
        }

        // A cached hit returns without searching; on a miss the findViewById result is stored, and
        // a stored null falls through again on the next call.
        return viewMap[viewId] ?: kotlin.run {
            val view = findViewById<View>(viewId)
            viewMap[viewId] = view
            view
        }
    }

    /**
     * Shows the text resource with the icon on its left, or hides the text view while keeping its
     * layout space when textId is 0. An icon of 0 leaves no left drawable. The text view's enabled
     * state is copied from the button first.
     */
    fun setTextWithIcon(textId: Int, icon: Int) {
        (getCachedView(R.id.text) as GarrorioTextView).isEnabled = isEnabled

        if (textId != 0) {
            (getCachedView(R.id.text) as GarrorioTextView).visibility = View.VISIBLE
            (getCachedView(R.id.text) as GarrorioTextView).setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            (getCachedView(R.id.text) as GarrorioTextView).setText(textId)
        } else {
            (getCachedView(R.id.text) as GarrorioTextView).visibility = View.INVISIBLE
        }
    }

    /**
     * Tints every non-null compound drawable with SRC_IN in the text view's current color, so each
     * icon keeps its shape but takes the text color. The color is read once, so a later state
     * change needs another call.
     */
    fun tintCompoundDrawables() {
        val drawables = (getCachedView(R.id.text) as GarrorioTextView).compoundDrawables
        drawables.forEach {
            it?.let {
                val mainActivityTextView = getCachedView(R.id.text) as GarrorioTextView
                it.colorFilter =
                    PorterDuffColorFilter(
                        mainActivityTextView.currentTextColor,
                        PorterDuff.Mode.SRC_IN
                    )
            }
        }
    }

    /**
     * Keeps the inner text view's enabled state in step with the button and retints the icons to
     * the color for the new state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        (getCachedView(R.id.text) as GarrorioTextView).isEnabled = enabled
        tintCompoundDrawables()
    }

    /**
     * Sets a button with only an icon.
     */
    fun setIconOnly(iconId: Int) {
        (getCachedView(R.id.text) as GarrorioTextView).visibility = View.VISIBLE

        (getCachedView(R.id.text) as GarrorioTextView).apply {
            // Removes the gap kept between the icon and the text, since no text follows the icon.
            compoundDrawablePadding = 0
            setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0)
        }

        (getCachedView(R.id.text) as GarrorioTextView).text = ""
    }

    /**
     * Sets text with no icon, which clears any icon shown before; 0 hides the text view.
     */
    fun setText(text: Int) {
        setTextWithIcon(text, 0)
    }
}

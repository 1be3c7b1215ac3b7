/*
 * Fills an inflated error layout of image, title, message and button through an inner Builder,
 * whose build call configures this same view and returns it. Each part given a resource is shown
 * with it, and each part left null is passed to visibilityFromBoolean with false. At least one of
 * image, title or message must be set. A button click calls whatever listener is stored when the
 * click happens, so setOnButtonClickListener may be called before or after build.
 */
package com.garrorio.uicomponents.android.error

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.garrorio.thermomixfriend.R
import com.garrorio.uicomponents.android.GarrorioButton
import com.garrorio.uicomponents.android.GarrorioTextView

import app.bluetooth.util.visibilityFromBoolean

import kotlin.jvm.JvmOverloads

class GenericErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var cachedViews : HashMap<Int, View>? = null

    /**
     * Because the Builder is an inner class, build writes into the enclosing view rather than
     * creating a new one.
     */
    inner class Builder {
        var imageRes: Int? = null
        var titleRes: Int? = null
        var messageRes: Int? = null
        var buttonRes: Int? = null

        fun build(): GenericErrorView {
            // Copies the mutable properties into vals so they can be smart-cast to non-null in the
            // branches below.
            val iconRes = imageRes
            val titleRes = titleRes
            val messageRes = messageRes
            val buttonRes = buttonRes

            // For example, a Builder with only buttonRes set throws here, before any view is
            // changed.
            if (iconRes == null && titleRes == null && messageRes == null) {
                throw IllegalArgumentException("image, title, and message cannot be empty simultaneously")
            }

            iconRes?.let {
                (getCachedView(R.id.image) as ImageView).apply {
                    setImageResource(iconRes)
                }
            } ?: run {
                (getCachedView(R.id.image) as ImageView).visibilityFromBoolean(false)
            }

            titleRes?.let {
                (getCachedView(R.id.title) as GarrorioTextView).setText(titleRes)
            } ?: run {
                (getCachedView(R.id.title) as GarrorioTextView).visibilityFromBoolean(false)
            }

            messageRes?.let {
                (getCachedView(R.id.message) as GarrorioTextView).setText(messageRes)
            } ?: run {
                (getCachedView(R.id.message) as GarrorioTextView).visibilityFromBoolean(false)
            }

            buttonRes?.let {
                (getCachedView(R.id.button) as GarrorioButton).setText(buttonRes)
            } ?: run {
                (getCachedView(R.id.button) as GarrorioButton).visibilityFromBoolean(false)
            }

            // The click lambda reads the listener only when the button is pressed; when there is
            // no button, any stored listener is cleared.
            buttonRes?.let {
                (getCachedView(R.id.button) as GarrorioButton).setOnClickListener {
                    buttonClickListener?.invoke()
                }
            } ?: run {
                buttonClickListener = null
            }

            return this@GenericErrorView
        }
    }

    /**
     * Set by setOnButtonClickListener and read by the button's click handler that build installs.
     */
    private var buttonClickListener: (() -> Unit)? = null

    // Looks up child views by id and caches them
    fun getCachedView(viewId: Int): View? {
        val viewMap = this.cachedViews ?: HashMap<Int, View>().apply {
            cachedViews = this
        }

        return viewMap[viewId] ?: kotlin.run {
            val view = findViewById<View>(viewId)
            viewMap[viewId] = view
            view
        }
    }

    fun setOnButtonClickListener(listener: (() -> Unit)?) {
        this.buttonClickListener = listener
    }
}

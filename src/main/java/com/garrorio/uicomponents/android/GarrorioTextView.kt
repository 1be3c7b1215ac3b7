/*
 * Routes every text set on this view through IconFont.applyIconFont, since TextView's other
 * setText overloads end in this two-argument one; a null text passes through unchanged.
 */
package com.garrorio.uicomponents.android

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import app.core.ui.widget.IconFont

class GarrorioTextView(
    context: Context, attr: AttributeSet?
) : AppCompatTextView(context, attr) {

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text?.let {
            IconFont.applyIconFont(it, context)
        }, type)
    }
}

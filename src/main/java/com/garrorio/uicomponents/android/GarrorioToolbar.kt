/*
 * Passes each non-null toolbar title through IconFont.applyIconFont before the Toolbar shows it; a
 * null title reaches the superclass unchanged.
 */
package com.garrorio.uicomponents.android

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.Toolbar

import app.core.ui.widget.IconFont

class GarrorioToolbar(
    context: Context, attr: AttributeSet?
) : Toolbar(context, attr) {

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title?.let {
            IconFont.applyIconFont(it, context)
        })
    }
}

/*
 * Hosts the location sheet content and forwards settings button clicks to an assignable callback,
 * ignoring clicks while it is null.
 */
package com.garrorio.thermomixfriend.presentation.onboarding

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.garrorio.thermomixfriend.R
import com.garrorio.uicomponents.android.GarrorioButton

class OnboardingLocationActionSheetLayout : ConstraintLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    var onSettingButtonClicked: (() -> Unit)? = null

    /**
     * The button lookup waits until inflation has finished, when the child views exist.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<GarrorioButton>(
            R.id.actionSheetSettingsButton
        ).setOnClickListener {
            onSettingButtonClicked?.invoke()
        }
    }
}

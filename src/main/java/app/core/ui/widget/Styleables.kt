/*
 * Exposes the button's generated styleable array from R so widget code can obtain its attributes.
 */
package app.core.ui.widget

import com.garrorio.thermomixfriend.R

object Styleables {
    /**
     * The button's attributes; GarrorioButton reads them by position, in the order the
     * declare-styleable lists them.
     */
    val buttonAttrs: IntArray = R.styleable.GarrorioButton
}
